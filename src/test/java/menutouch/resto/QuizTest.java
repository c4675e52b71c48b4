/*
 * Drives the questionnaire page of the menu in the emulated activity: openQuiz presses the page's
 * title and keeps its container in form, which find and answerAndSend then search. find walks the
 * view tree depth first, and answerAndSend relies on the order it returns, taking the first radio
 * button, then the first two text fields as comment and e-mail. A sent answer is checked as a
 * record in the app's quiz_response.csv, and after sync cycles as the back office's copy, once the
 * file is gone. One test builds a single question view alone to check its key handling.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.menu.view2.QuizQuestionView;
import app.model.Question;
import menutouch.resto.activity.Main;
import resource.ViewIds;

/** J18: the questionnaire page, its answer checks, and the upload by the next sync. */
public class QuizTest extends AppTestBase {

    /**
     * Set by openQuiz, so each test must open the page before answerAndSend or find on the form.
     */
    private View form;

    /** Opens the questionnaire page of the menu on screen (the demo shows it in English). */
    private void openQuiz() {
        // The title is matched in both languages because the demo session shows the page in
        // English.
        press(find(Main.mainView, v -> v instanceof TextView && List.of("Votre avis", "Your opinion").contains(((TextView) v).getText().toString())).get(0));
        form = Main.mainView.findViewById(ViewIds.quiz_background);
    }

    private List<View> find(View view, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        // Visibility is checked for each view alone, not for its parents, so a visible view inside
        // a hidden group still matches.
        if (view.getVisibility() == View.VISIBLE && test.test(view)) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), test));
        return found;
    }

    /** Answers: the first evaluation choice when given, the comment, the e-mail; then sends. */
    private void answerAndSend(boolean rate, String comment, String email) {
        // Without a rating the required evaluation question is left unanswered.
        if (rate) find(form, v -> v instanceof RadioButton).get(0).performClick();
        List<View> fields = find(form, v -> v instanceof EditText);
        ((EditText) fields.get(0)).setText(comment);
        ((EditText) fields.get(1)).setText(email);
        press(form.findViewById(ViewIds.quiz_send_button));
    }

    private File quizFile() {
        return Main.instance.getFileStreamPath("quiz_response.csv");
    }

    @Test
    public void sentQuestionnaireReachesTheBackOffice() throws Exception {
        startActivated();
        waitForSyncCycles(2);
        openQuiz();
        List<String> texts = visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("Comment était votre repas ? *"));
        assertTrue(texts.contains("Un commentaire ?"));

        answerAndSend(true, "Très bon; merci", "client@example.com");
        assertEquals(View.INVISIBLE, form.findViewById(ViewIds.quiz_send_button).getVisibility());
        String record = new String(Files.readAllBytes(quizFile().toPath()), StandardCharsets.UTF_8);
        // The semicolon typed in the comment is dropped from the stored answer, since semicolons
        // separate the record's fields; the record ends with ##.
        assertTrue(record, record.matches("13;client@example\\.com;\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d;40=Excellent;41=Très bon merci##"));

        press(Main.mainView.findViewById(ViewIds.print_panel));
        // Pressing the print panel wakes the sync, and after three cycles the back office holds
        // exactly this record and the local file is deleted.
        waitForSyncCycles(3);
        assertEquals(List.of(record), backOffice.getQuizResponses());
        assertFalse(quizFile().exists());
    }

    /** A paragraph answer takes the Enter key as a new line. */
    @Test
    public void paragraphAnswerKeepsNewLines() {
        Main main = startMain(null);
        QuizQuestionView view = new QuizQuestionView(main, new Question(42, null, Question.PARAGRAPHE, false, "Un commentaire ?"));
        EditText field = view.getEditText();
        field.setText("Très bon");
        // The cursor is set to the end so the Enter key's line break lands after the existing
        // text.
        field.setSelection(field.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        field.append("merci");
        assertEquals("Très bon\nmerci", view.getReponse());
    }

    @Test
    public void sendChecksRequiredAnswersAndEmail() {
        startActivated();
        openQuiz();
        // An empty send is refused with a required-answer message.
        answerAndSend(false, "", "");
        assertTrue(visibleTexts(form).stream().anyMatch(t -> t.contains("obligatoire")));

        // With the rating given, an e-mail with no dot after the @ part is refused as invalid; the
        // send button stays and no file is written.
        answerAndSend(true, "", "client@example");
        assertTrue(visibleTexts(form).stream().anyMatch(t -> t.contains("invalide")));
        assertEquals(View.VISIBLE, form.findViewById(ViewIds.quiz_send_button).getVisibility());
        assertFalse(quizFile().exists());
    }

    @Test
    public void demoSessionKeepsNoAnswers() {
        startMain(null);
        // The login button without an account opens the demo session.
        press(Main.contentView.findViewById(ViewIds.login_button));
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        openQuiz();
        answerAndSend(true, "", "");
        // The send button hides as after a real send, yet no record is written in demo mode.
        assertEquals(View.INVISIBLE, form.findViewById(ViewIds.quiz_send_button).getVisibility());
        assertFalse(quizFile().exists());
    }
}
