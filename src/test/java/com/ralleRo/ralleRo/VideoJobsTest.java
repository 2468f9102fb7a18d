/*
 * Exercises the video screens end to end. Helpers reach videos_list from the home screen, save a
 * uniquely titled video through addVideo, and open a video from the list by its title. The tests
 * check how a bare video id becomes a full link, that adding needs a logged-in member, and that
 * only the owner may edit or delete. Acting members are swapped by logging in another member or by
 * setting Aklam_home.id.
 */
package com.ralleRo.ralleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The video list, adding, opening, editing and deleting a video. */
public class VideoJobsTest extends AppTest {

    static videos_list videos(Aklam_home home) {
        // There are two taps: writtes opens nwa3m_writtes, and vedios there opens videos_list.
        return next(tap(next(tap(home, R.id.writtes), nwa3m_writtes.class), R.id.vedios), videos_list.class);
    }

    /** Adds a video from the video list through addVideo; its title, made unique. */
    static String add(Aklam_home home, String title, String video) {
        addVideo screen = next(tap(videos(home), R.id.addVedio), addVideo.class);
        // The suffix keeps titles unique, because videos stay from earlier tests and row matches
        // whole titles.
        title += " " + System.nanoTime();
        type(screen, R.id.etTitel, title);
        type(screen, R.id.etVideoId, video);
        tap(screen, R.id.addTopic);
        assertEquals("تمت اضافة الفيديو ", toast());
        assertTrue(screen.isFinishing());
        return title;
    }

    static VideoContent watch(Aklam_home home, String title) {
        videos_list list = videos(home);
        row(list, R.id.videoName, title).performClick();
        return next(list, VideoContent.class);
    }

    @Test
    public void addVideoMakesLinkOfBareId() {
        Aklam_home home = member("Sharer");
        String bare = add(home, "درس اول", "abc123");
        // A bare id such as abc123 comes back expanded into a full watch link, while a value that
        // is already a link is kept as typed, including its &t=10.
        assertEquals("https://www.youtube.com/watch?v=abc123", text(watch(home, bare), R.id.editText2));
        String full = add(home, "درس 100% ثان", "https://www.youtube.com/watch?v=abc123&t=10");
        assertEquals("https://www.youtube.com/watch?v=abc123&t=10", text(watch(home, full), R.id.editText2));

        addVideo screen = next(tap(videos(home), R.id.addVedio), addVideo.class);
        // This dialog is kept so that assertSame can show an add without a link opened no progress
        // dialog.
        Object loading = ShadowDialog.getLatestDialog();
        type(screen, R.id.etTitel, "بلا رابط");
        tap(screen, R.id.addTopic);
        assertEquals("محتوى العنوان او الموضوع فارغ ", toast());
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoListShowsVideosAndAddsOnlyForMembers() {
        Aklam_home home = member("Viewer");
        String title = add(home, "محاضرة", "xyz");
        View row = row(videos(home), R.id.videoName, title);
        assertEquals("Viewer", ((TextView) row.findViewById(R.id.videoOwner)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.videoDate)).getText().toString());

        // With id 0 the add button shows a toast and leads to Welcome_screen instead of addVideo.
        Aklam_home.id = 0;
        videos_list list = tap(videos(home), R.id.addVedio);
        assertEquals("لاضافة موضوع جديد يجب ان تقوم بتسجيل حسابك الخاص اولا ", toast());
        next(list, Welcome_screen.class);
    }

    @Test
    public void rowOpensVideoContent() {
        Aklam_home home = member("Shower");
        VideoContent video = watch(home, add(home, "عرض", "q1w2"));
        assertTrue(text(video, R.id.etTitel).startsWith("عرض "));
        assertEquals("https://www.youtube.com/watch?v=q1w2", text(video, R.id.editText2));
        assertEquals("بواسطة: Shower", text(video, R.id.kateb));
        assertEquals("تاريخ النشر :" + LocalDate.now(), text(video, R.id.date));
    }

    @Test
    public void onlyOwnerEditsVideo() {
        Aklam_home home = member("Cutter");
        // The owner's id is saved before member("Stranger") replaces it.
        int owner = Aklam_home.id;
        String title = add(home, "لقطة", "old1");

        member("Stranger");
        // The edit check uses the current id, which is now Stranger's, so the edit is refused and
        // nothing starts.
        VideoContent video = tap(watch(home, title), R.id.editMethod);
        assertEquals(" ليس لديك الصلاحيات لتعديل هذا الفيديو", toast());
        assertNull(shadowOf(video).getNextStartedActivity());
        Aklam_home.id = 0;
        next(tap(video, R.id.editMethod), Welcome_screen.class);

        Aklam_home.id = owner;
        EditVideo edit = next(tap(watch(home, title), R.id.editMethod), EditVideo.class);
        assertEquals(title, text(edit, R.id.editTextTitle));
        // The link field holds the full link built from old1, not the bare id that was typed.
        assertEquals("https://www.youtube.com/watch?v=old1", text(edit, R.id.etVideoId));
        type(edit, R.id.editTextTitle, title + " جديدة");
        // The new link holds &t=5, which arrives whole only because EditVideo encodes the field.
        type(edit, R.id.etVideoId, "https://www.youtube.com/watch?v=new2&t=5");
        tap(edit, R.id.saveChange);
        assertEquals("تم تعديل الفيديو ", toast());
        assertTrue(edit.isFinishing());

        assertEquals("https://www.youtube.com/watch?v=new2&t=5", text(watch(home, title + " جديدة"), R.id.editText2));
        // The old title is gone from the list, so the edit changed the video in place.
        assertNull(row(videos(home), R.id.videoName, title));
    }

    @Test
    public void onlyOwnerDeletesVideo() {
        Aklam_home home = member("Dropper");
        int owner = Aklam_home.id;
        String title = add(home, "مؤقت", "tmp9");

        member("Stranger");
        tap(watch(home, title), R.id.deleteMethod);
        assertEquals("ليس من صلاحياتك حذف هذا الفيديو ", toast());
        assertNotNull(row(videos(home), R.id.videoName, title));

        Aklam_home.id = owner;
        // stale is opened before the delete, so its later delete hits a video that is gone; that
        // delete must fail and the screen must stay open.
        VideoContent stale = watch(home, title);
        VideoContent video = tap(watch(home, title), R.id.deleteMethod);
        assertEquals("تم حذف الفيديو", toast());
        assertTrue(video.isFinishing());
        assertNull(row(videos(home), R.id.videoName, title));
        tap(stale, R.id.deleteMethod);
        assertEquals("حدث خطأ ما ", toast());
        assertFalse(stale.isFinishing());
    }
}
