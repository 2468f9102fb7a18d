/*
 * Drives topic work through the screens. Helpers pick a category in New_topic's spinner by name,
 * write a uniquely titled topic from the home screen, open a category list through nwa3m_writtes,
 * and open a topic from the kesa list. The tests check New_topic's input checks, that a list shows
 * only its own category, and that edit and delete succeed only for the author. The acting member
 * is switched by logging in another member or by setting Aklam_home.id directly.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ralleRo.ralleRo.models.CategoryModel;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Browse a section, read, write, edit and delete a topic. */
public class TopicJobsTest extends AppTest {

    static New_topic choose(New_topic screen, String section) {
        Spinner spinner = screen.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching entry is selected in turn, and a name with no match leaves the
            // current selection as it was.
            if (((CategoryModel) spinner.getItemAtPosition(i)).name.equals(section)) spinner.setSelection(i);
        }
        // Idling runs the spinner's queued selection callback, so New_topic knows the chosen
        // category before addTopic is tapped.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Writes a topic from the home screen through New_topic; its title, made unique. */
    static String write(Aklam_home home, String section, String title) {
        New_topic screen = next(tap(home, R.id.newTopic), New_topic.class);
        // The nanoTime suffix keeps titles distinct, because topics stay from earlier tests and
        // row matches whole titles exactly.
        title += " " + System.nanoTime();
        type(screen, R.id.etTitel, title);
        type(screen, R.id.editText2, "نص الموضوع");
        tap(choose(screen, section), R.id.addTopic);
        assertEquals("تمت اضافة الموضوع لقسم : " + section, toast());
        // isFinishing shows that New_topic closed itself after a successful add.
        assertTrue(screen.isFinishing());
        return title;
    }

    static departement_topics section(Aklam_home home, int button) {
        // There are two taps: writtes opens nwa3m_writtes, and the given button there opens
        // departement_topics for one category.
        return next(tap(next(tap(home, R.id.writtes), nwa3m_writtes.class), button), departement_topics.class);
    }

    static topic_content read(Aklam_home home, String title) {
        // read always looks in the kesa list, so callers write their topics to the category that
        // list shows.
        departement_topics list = section(home, R.id.kesa);
        // row gives null for a title that is absent, which would throw here and fail the test.
        row(list, R.id.textView2, title).performClick();
        return next(list, topic_content.class);
    }

    @Test
    public void writeTopicNeedsTitleAndSection() {
        New_topic screen = next(tap(member("Author"), R.id.newTopic), New_topic.class);
        Spinner spinner = screen.findViewById(R.id.spinner);
        // The spinner holds a prompt entry at position 0, which counts as no section, followed by
        // five categories.
        assertEquals(6, spinner.getCount());
        assertEquals("أختر القسم", ((CategoryModel) spinner.getItemAtPosition(0)).name);
        assertEquals("قصة", ((CategoryModel) spinner.getItemAtPosition(1)).name);

        // This dialog is kept so that assertSame can show the rejected adds never opened a new
        // progress dialog, and so sent nothing.
        Object loading = ShadowDialog.getLatestDialog();
        type(screen, R.id.editText2, "نص");
        tap(choose(screen, "مقال"), R.id.addTopic);
        assertEquals("محتوى العنوان او الموضوع فارغ ", toast());
        type(screen, R.id.etTitel, "عنوان");
        // Going back to position 0 is refused even though the title and text are now filled.
        tap(choose(screen, "أختر القسم"), R.id.addTopic);
        assertEquals("اختر قسم الموضوع ", toast());
        assertSame(loading, ShadowDialog.getLatestDialog());

        tap(choose(screen, "مقال"), R.id.addTopic);
        assertEquals("تمت اضافة الموضوع لقسم : مقال", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sectionListsOnlyItsTopics() {
        Aklam_home home = member("Lister");
        String story = write(home, "قصة", "قصة قصيرة");
        String article = write(home, "مقال", "مقال طويل");

        departement_topics list = section(home, R.id.kesa);
        View row = row(list, R.id.textView2, story);
        // Each row shows the author's name and today's date in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertEquals("Lister", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        // The article went to another category, so it must be missing here and present under
        // makal.
        assertNull(row(list, R.id.textView2, article));
        assertNotNull(row(section(home, R.id.makal), R.id.textView2, article));
    }

    @Test
    public void rowOpensTopicContent() {
        Aklam_home home = member("Teller");
        topic_content topic = read(home, write(home, "قصة", "حكاية"));
        assertTrue(text(topic, R.id.etTitel).startsWith("حكاية "));
        assertEquals("نص الموضوع", text(topic, R.id.editText2));
        assertEquals("بواسطة: Teller", text(topic, R.id.kateb));
        assertEquals("تاريخ النشر :" + LocalDate.now(), text(topic, R.id.date));
    }

    @Test
    public void onlyAuthorEditsTopic() {
        Aklam_home home = member("Editor");
        // The id is saved before member("Stranger") overwrites Aklam_home.id.
        int author = Aklam_home.id;
        String title = write(home, "قصة", "مسودة");

        member("Stranger");
        // read reuses the first member's home screen, but the edit check uses the current id,
        // which now belongs to Stranger.
        topic_content topic = tap(read(home, title), R.id.editMethod);
        assertEquals(" ليس لديك الصلاحيات لتعديل الموضوع", toast());
        assertNull(shadowOf(topic).getNextStartedActivity());
        // With id 0 nobody is logged in, so the edit button leads to Welcome_screen instead.
        Aklam_home.id = 0;
        next(tap(topic, R.id.editMethod), Welcome_screen.class);

        Aklam_home.id = author;
        editProject edit = next(tap(read(home, title), R.id.editMethod), editProject.class);
        assertEquals(title, text(edit, R.id.editTextTitle));
        // The new title holds % and &, to check that both survive the round trip.
        type(edit, R.id.editTextTitle, title + " 100% & منقحة");
        type(edit, R.id.editText2, "سطر اول\nسطر ثان");
        tap(edit, R.id.saveChange);
        assertEquals("تم تعديل الموضوع ", toast());
        assertTrue(edit.isFinishing());

        topic = read(home, title + " 100% & منقحة");
        assertEquals("سطر اول\nسطر ثان", text(topic, R.id.editText2));
        // The old title no longer appears in the list, which shows the edit updated the topic
        // instead of adding another.
        assertNull(row(section(home, R.id.kesa), R.id.textView2, title));
    }

    @Test
    public void onlyAuthorDeletesTopic() {
        Aklam_home home = member("Remover");
        int author = Aklam_home.id;
        String title = write(home, "قصة", "زائل");

        member("Stranger");
        tap(read(home, title), R.id.deleteMethod);
        assertEquals("ليس من صلاحياتك حذف الموضوع ", toast());
        assertNotNull(row(section(home, R.id.kesa), R.id.textView2, title));

        Aklam_home.id = author;
        // stale is opened before the delete, so its later delete targets a topic that no longer
        // exists; that delete must fail and leave the screen open.
        topic_content stale = read(home, title);
        topic_content topic = tap(read(home, title), R.id.deleteMethod);
        assertEquals("تم حذف الموضوع", toast());
        assertTrue(topic.isFinishing());
        assertNull(row(section(home, R.id.kesa), R.id.textView2, title));
        tap(stale, R.id.deleteMethod);
        assertEquals("حدث خطأ ما ", toast());
        assertFalse(stale.isFinishing());
    }
}
