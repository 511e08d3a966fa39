/*
 * Tests the Send form flow. The menu item asks a camera app for a photo in DCIM, the result is
 * shrunk and uploaded, and MainActivity learns the outcome through onSendFormComplete.
 * RecordingMainActivity keeps that outcome in sent, where null means not yet reported, so each
 * test can wait on it. The last two tests call ImageWorkerFragment's scale, thumbnail and
 * sample-size math directly on JPEGs in a temporary folder.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SendFormTest extends AppTestCase {

    /** Records what SendFormActivity reports; MainActivity itself does nothing with it. */
    public static class RecordingMainActivity extends MainActivity {
        /**
         * Null until a report arrives, then the latest result; tests set it back to null before
         * each new attempt.
         */
        Boolean sent;

        @Override
        protected void onSendFormComplete(boolean success) {
            sent = success;
        }
    }

    /** Chooses "Send form" and returns the capture intent the camera app receives. */
    private static Intent chooseSendForm(Activity main) {
        // The click must start the capture for a result, or getNextStartedActivityForResult has
        // nothing to return.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_send_form));
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    @Test
    public void sendFormShrinksTheCapturedPhotoAndUploadsIt() throws Exception {
        RecordingMainActivity main = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();
        Intent capture = chooseSendForm(main);
        // The path comes from the capture intent's EXTRA_OUTPUT, so the test writes the photo
        // where the app will read it.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());

        // The camera app takes the photo.
        writeJpeg(photo, 1600, 1200);
        // The OK result is returned only after the file exists, as a camera app would return it.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sending form…", shadowOf(dialog).getMessage());
        waitFor(() -> !dialog.isShowing());

        // The 1600x1200 capture is uploaded as 200x150, both sides divided by 8, which keeps the
        // 4:3 shape.
        File uploaded = new File(uploads, "app_form_resize.jpg");
        BufferedImage image = ImageIO.read(uploaded);
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        // The logged response names the file and the byte length of the uploaded copy, tying the
        // upload to the stored bytes.
        assertTrue(logged("SendFormActivity", "File upload response: authToken=YOUR_AUTH_TOKEN\n"
                + "file=app_form_resize.jpg (" + uploaded.length() + " bytes)\n"));
        assertEquals(Boolean.TRUE, main.sent);
    }

    @Test
    public void anUploadThatTheServerRefusesOrThatCannotConnectReportsFailure() throws Exception {
        RecordingMainActivity main = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();
        System.setProperty("cupe.upload.url", stub.url("/feed"));
        for (int attempt = 0; attempt < 2; attempt++) {
            // The first upload is answered 404; the second finds no server.
            if (attempt == 1)
                stub.stop();
            // sent is cleared on each pass so waitFor sees this attempt's report; both the 404 and
            // the failed connect must report false and leave the dialog dismissed.
            main.sent = null;
            Intent capture = chooseSendForm(main);
            writeJpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            final RecordingMainActivity activity = main;
            waitFor(() -> activity.sent != null);
            assertFalse(main.sent);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void cancelledOrUnreadableCaptureUploadsNothingAndReportsFailure() throws Exception {
        RecordingMainActivity main = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();
        Intent capture = chooseSendForm(main);
        // A cancelled capture reports failure at once, with no wait.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, main.sent);

        // The camera app says it took a photo but wrote none.
        main.sent = null;
        capture = chooseSendForm(main);
        // An OK result with no file at the output path fails before any dialog shows or the
        // uploads folder is made.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        final RecordingMainActivity activity = main;
        waitFor(() -> activity.sent != null);
        assertFalse(main.sent);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(uploads.exists());
    }

    @Test
    public void scaleOnlyShrinksAndKeepsTheAspectRatio() throws Exception {
        File small = new File(tmp.getRoot(), "small.jpg");
        writeJpeg(small, 120, 90);
        final String[] path = new String[1];
        // A 120x90 source inside a 200x200 bound keeps its size, since scaling only shrinks.
        new ImageWorkerFragment().scale(Uri.fromFile(small), "scaled", 200, 200,
                new ImageWorkerFragment.OnImageWorkerFinished() {
                    @Override
                    void onFinished(String imagePath) {
                        path[0] = imagePath;
                    }
                });
        waitFor(() -> path[0] != null);
        BufferedImage kept = ImageIO.read(new File(path[0]));
        assertEquals(120, kept.getWidth());
        assertEquals(90, kept.getHeight());

        // Decoding samples by the largest power of two that keeps the asked size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000x3000 asked down to 500x500 the sample goes 1, 2, 4: at 4 the decode is
        // 1000x750, still at least 500 each way, while 8 would give 500x375, below the asked
        // height; asking for the full size keeps 1.
        assertEquals(4, ImageWorkerFragment.calculateInSampleSize(options, 500, 500));
        assertEquals(1, ImageWorkerFragment.calculateInSampleSize(options, 4000, 3000));
    }

    @Test
    public void thumbnailCropsTheCentreToExactlyTheAskedSize() throws Exception {
        File source = new File(tmp.getRoot(), "source.jpg");
        writeJpeg(source, 1600, 1200);
        final String[] path = new String[1];
        new ImageWorkerFragment().thumbnail(Uri.fromFile(source), "thumb", 100, 100,
                new ImageWorkerFragment.OnImageWorkerFinished() {
                    @Override
                    void onFinished(String imagePath) {
                        path[0] = imagePath;
                    }
                });
        waitFor(() -> path[0] != null);

        // The thumbnail is written as the given name plus .jpg in the app's files folder, and that
        // path is what onFinished receives.
        assertEquals(new File(App.getContext().getFilesDir(), "thumb.jpg").getAbsolutePath(), path[0]);
        BufferedImage thumbnail = ImageIO.read(new File(path[0]));
        // A 4:3 source still yields exactly 100 by 100, so the thumbnail is cropped; scaling to
        // fit alone would give 100x75.
        assertEquals(100, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());
    }
}
