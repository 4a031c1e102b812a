/*
 * Drives each editing tool of EditEffectActivity under Robolectric. Each test opens the tool's
 * panel, moves its sliders, and reads the values back from the render pipeline's texture, stages
 * and sub-program through the field helper. A slider is moved in one of two ways: setProgress,
 * which reaches the listener as a change not made by the user, or drag, which replays a full
 * touch. At least one tool reacts only to a drag. The top-bar action resets a tool or switches it
 * on and off, and most tests end by checking that reset. The activity is started lazily by bar,
 * and bar reuses whatever tool panel is already open, so a test that moves to a second tool must
 * close the first one.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import static com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity.EditEffectActivityTest.field;
import static com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity.EditEffectActivityTest.idle;
import static com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity.EditEffectActivityTest.openTool;
import static com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity.EditEffectActivityTest.pipeLine;
import static com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity.EditEffectActivityTest.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageConvolveTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageDitherTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageEdTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImageMinMaxTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.ImagePixelatedTexture;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.camera.Vignette;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls.ControlFilterPipeLiner;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageSubProgram;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.GLESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each tool opened from its button: a slider changes its texture or filter, the top-bar action
 * resets or toggles it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {
    /**
     * Null until bar or startEditor starts the editor. JUnit builds a new test object for each
     * test method, so no editor carries over between tests.
     */
    private EditEffectActivity activity;

    /**
     * The ImageEdTexture held by the pipeline, read by name through the field helper. The gamma,
     * hue, lightness, saturation, colour and threshold tools all write to it.
     */
    private ImageEdTexture edTexture() throws Exception {
        return (ImageEdTexture) field(pipeLine(this.activity), "edTexture");
    }

    private Object program() throws Exception {
        return field(pipeLine(this.activity), "imageProgram");
    }

    /**
     * Filter stages by position, as the tests below use them: erosion is 0, dilation is 1, and
     * pixelate uses 2 and 3 for its pixelate and dither filters.
     */
    private ControlFilterPipeLiner<?> stage(int index) throws Exception {
        return ((List<ControlFilterPipeLiner<?>>) field(pipeLine(this.activity), "stages")).get(index);
    }

    /**
     * Reaches through the sub-program's convolveData proxy to the convolve texture that the noise
     * and sharpness tools write to.
     */
    private ImageConvolveTexture convolve() throws Exception {
        return ((ImageSubProgram.ProxyRenderData<ImageConvolveTexture>) field(program(), "convolveData")).getRenderable();
    }

    /**
     * Returns the SeekBar in row index of the open tool panel, starting the editor on first use. A
     * panel already in fragmentContainer is reused whatever its title, and openTool runs only when
     * the container is empty. A second tool in one test therefore needs the first one closed, as
     * the erosion test does with onBackPressed.
     */
    private SeekBar bar(int title, int index) throws Exception {
        if (this.activity == null) {
            this.activity = startEditor();
        }
        ViewGroup tool = (ViewGroup) ((ViewGroup) this.activity.findViewById(R.id.fragmentContainer)).getChildAt(0);
        if (tool == null) {
            tool = openTool(this.activity, title);
        }
        return tool.getChildAt(index).findViewById(R.id.seekBar);
    }

    /**
     * Replays one gesture through the listener fetched from the bar's shadow: start, then a change
     * with fromUser true, then stop. The bar's own progress is left as it was, unlike setProgress,
     * which reaches the listener with fromUser false.
     */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Clicks menu item 7321 through the activity's shadow, then returns doneMenuItem so a test can
     * read the title the click left on it.
     */
    private MenuItem topBar() throws Exception {
        shadowOf(this.activity).clickMenuItem(7321);
        return (MenuItem) field(this.activity, "doneMenuItem");
    }

    @Test
    public void gammaStartsFromTextureAndResetsToIt() throws Exception {
        SeekBar gamma = bar(R.string.gamma_correction_control, 0);
        assertEquals(16, gamma.getProgress());
        // The tool opens at progress 16 for the texture's gamma of 1.0, and 36 gives 2.0, so each
        // step is 0.05 (1.0 + 20 × 0.05).
        gamma.setProgress(36);
        assertEquals(2.0f, edTexture().getGamma(), 1e-4f);
        // The reset restores both the texture's 1.0 and the bar's 16.
        topBar();
        assertEquals(1.0f, edTexture().getGamma(), 0.0f);
        assertEquals(16, gamma.getProgress());
    }

    @Test
    public void hueRunsFromMinusOneToOne() throws Exception {
        SeekBar hue = bar(R.string.hue_control, 0);
        // Progress 90 is hue 0 on a 0..180 bar, so 135 maps to (135 − 90) / 90 = 0.5.
        assertEquals(90, hue.getProgress());
        hue.setProgress(135);
        assertEquals(0.5f, edTexture().getHue(), 1e-4f);
        topBar();
        assertEquals(0.0f, edTexture().getHue(), 1e-4f);
    }

    @Test
    public void lightnessFollowsSlider() throws Exception {
        // Lightness is progress / 100 with no offset, so 40 gives 0.4, and the reset returns it to
        // 0.
        bar(R.string.lightness_control, 0).setProgress(40);
        assertEquals(0.4f, edTexture().getLightness(), 1e-4f);
        topBar();
        assertEquals(0.0f, edTexture().getLightness(), 1e-4f);
    }

    @Test
    public void saturationHasZeroInTheMiddle() throws Exception {
        SeekBar saturation = bar(R.string.saturation_control, 0);
        // Zero sits at progress 50, so 75 gives (75 − 50) / 50 = 0.5.
        assertEquals(50, saturation.getProgress());
        saturation.setProgress(75);
        assertEquals(0.5f, edTexture().getSaturation(), 1e-4f);
        topBar();
        assertEquals(0.0f, edTexture().getSaturation(), 1e-4f);
    }

    @Test
    public void maximumColourTakesOnlyDragsAndResetsToWhite() throws Exception {
        // Only the drag writes the colour: 51 of 255 gives red 0.2.
        drag(bar(R.string.maximum_control, 0), 51);
        assertEquals(0.2f, edTexture().maxColor.red, 1e-4f);
        // A plain setProgress does not write the colour, so green keeps the 1.0 of white.
        bar(R.string.maximum_control, 1).setProgress(10);
        assertEquals(1.0f, edTexture().maxColor.green, 0.0f);
        topBar();
        assertEquals(GLESUtils.Color.WHITE, edTexture().maxColor);
    }

    @Test
    public void minimumColourResetsToTransparent() throws Exception {
        // Row 2 is the blue channel: 51 / 255 = 0.2.
        bar(R.string.minimum_control, 2).setProgress(51);
        assertEquals(0.2f, edTexture().minColor.blue, 1e-4f);
        topBar();
        assertEquals(GLESUtils.Color.TRANSPARENT, edTexture().minColor);
        // This bar call reuses the open panel, so it checks that the reset also moved the blue bar
        // back to 0.
        assertEquals(0, bar(R.string.minimum_control, 2).getProgress());
    }

    @Test
    public void thresholdEnablesThenTakesLevelAndTransparency() throws Exception {
        SeekBar threshold = bar(R.string.threshold_control, 1);
        // The transparency switch is looked up two levels above the bar, in the first child of
        // that view.
        Switch transparency = ((ViewGroup) threshold.getParent().getParent()).getChildAt(0).findViewById(R.id.btn_toggle);
        // The tool opens switched off. The first top-bar click enables the texture, the bar and
        // the switch, and changes the action's title to disable.
        assertFalse(threshold.isEnabled());
        assertEquals(this.activity.getString(R.string.disable), topBar().getTitle().toString());
        assertTrue(edTexture().isThresholdEnabled());
        assertTrue(threshold.isEnabled() && transparency.isEnabled());
        drag(threshold, 30);
        transparency.performClick();
        assertEquals(0.3f, edTexture().getThreshold(), 1e-4f);
        assertTrue(edTexture().isTransparent());
        // A second click switches the threshold off and sets the title back to enable.
        assertEquals(this.activity.getString(R.string.enable), topBar().getTitle().toString());
        assertFalse(edTexture().isThresholdEnabled());
    }

    @Test
    public void erosionAndDilationScaleTheirOwnStage() throws Exception {
        // Erosion is stage 0 with enhance method 0. A drag to 50 sets scale 0.5 and enables the
        // stage, and a drag to 0 disables it.
        drag(bar(R.string.erosion_control, 0), 50);
        ImageMinMaxTexture erosion = (ImageMinMaxTexture) stage(0).getFilter();
        assertEquals(0, erosion.getEnhanceMethod());
        assertEquals(0.5f, erosion.getScale(), 1e-4f);
        assertTrue(stage(0).isEnabled());
        drag(bar(R.string.erosion_control, 0), 0);
        assertFalse(stage(0).isEnabled());
        // Back closes the erosion panel and idle lets that finish, so the next bar call finds an
        // empty container and opens dilation instead of reusing erosion.
        this.activity.onBackPressed();
        idle(50);
        drag(bar(R.string.dilation_control, 0), 30);
        assertEquals(1, ((ImageMinMaxTexture) stage(1).getFilter()).getEnhanceMethod());
        assertTrue(stage(1).isEnabled());
        // The reset sets dilation's scale to 0 and disables stage 1.
        topBar();
        assertEquals(0.0f, ((ImageMinMaxTexture) stage(1).getFilter()).getScale(), 0.0f);
        assertFalse(stage(1).isEnabled());
    }

    @Test
    public void pixelateTogglesStagesAndRestoresLevels() throws Exception {
        SeekBar texel = bar(R.string.pixelization_control, 0);
        // Pixelate starts switched off. The top bar enables stages 2 and 3 and the texel bar.
        assertFalse(texel.isEnabled());
        topBar();
        assertTrue(stage(2).isEnabled() && stage(3).isEnabled() && texel.isEnabled());
        ImagePixelatedTexture pixelate = (ImagePixelatedTexture) stage(2).getFilter();
        drag(texel, 50);
        drag(bar(R.string.pixelization_control, 1), 0);
        drag(bar(R.string.pixelization_control, 2), 3);
        // Texel at 50 gives 0.05, a pixel-level drag to 0 gives 1.0, and a dither drag to 3 gives
        // level 2.
        assertEquals(0.05f, pixelate.getTexelSize(), 1e-4f);
        assertEquals(1.0f, pixelate.getPixelLevel(), 0.0f);
        assertEquals(2, ((ImageDitherTexture) stage(3).getFilter()).getDitherLevel());
        // A dither drag to 0 disables only stage 3. The later reset disables stage 2 and brings
        // texel size back to 0.1 and pixel level back to 10.
        drag(bar(R.string.pixelization_control, 2), 0);
        assertFalse(stage(3).isEnabled());
        topBar();
        assertFalse(stage(2).isEnabled());
        assertEquals(0.1f, pixelate.getTexelSize(), 0.0f);
        assertEquals(10.0f, pixelate.getPixelLevel(), 0.0f);
    }

    @Test
    public void noiseTakesHalfStepsAndDisables() throws Exception {
        // Noise moves in steps of 0.005: 21 × 0.005 = 0.105.
        drag(bar(R.string.noise_control, 0), 21);
        assertEquals(0.105f, convolve().getNoiseLevel(), 1e-4f);
        topBar();
        assertEquals(0.0f, convolve().getNoiseLevel(), 0.0f);
    }

    @Test
    public void sharpnessSetsStrengthAndMarksRedraw() throws Exception {
        bar(R.string.sharpness_control, 0).setProgress(50);
        assertEquals(0.5f, convolve().getStrength(), 1e-4f);
        // consumeDirty returning true shows that the strength change marked the proxy for redraw.
        assertTrue(((ImageSubProgram.ProxyRenderData<?>) field(program(), "convolveData")).consumeDirty());
        topBar();
        assertEquals(0.0f, convolve().getStrength(), 0.0f);
    }

    @Test
    public void backgroundColourPickedAndSwitchedOff() throws Exception {
        // Opens the panel directly instead of using bar, because the test needs the row holding
        // the colour switch and button, not a SeekBar.
        this.activity = startEditor();
        View row = ((ViewGroup) openTool(this.activity, R.string.background_color_control)).getChildAt(0);
        Switch toggle = row.findViewById(R.id.toggle_color);
        assertEquals(this.activity.getColor(R.color.text_focus), ((TextView) row.findViewById(R.id.tv_color_back)).getCurrentTextColor());
        // The switch goes on before the colour button opens the picker fragment tagged
        // ColorPicker.
        toggle.performClick();
        row.findViewById(R.id.btn_color).performClick();
        idle(50);
        // OK is pressed with no slider moved, so the picker returns the colour it opened with, and
        // the program then holds white.
        DialogFragment picker = (DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag("ColorPicker");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        // The test keeps this same Color object after the switch is turned off, so the program
        // must change this instance to transparent, not replace it.
        GLESUtils.Color background = (GLESUtils.Color) field(program(), "backgroundColor");
        assertEquals(GLESUtils.Color.WHITE, background);
        toggle.performClick();
        assertEquals(GLESUtils.Color.TRANSPARENT, background);
    }

    @Test
    public void vignetteShowsMaskWhileDragged() throws Exception {
        SeekBar amount = bar(R.string.vignette_control, 0);
        // The top bar enables both the vignette and its bar.
        topBar();
        Vignette vignette = (Vignette) field(program(), "vignette");
        assertTrue(vignette.isEnabled() && amount.isEnabled());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(amount).getOnSeekBarChangeListener();
        // Touch start sets the program's mode to 1 while the mask shows.
        listener.onStartTrackingTouch(amount);
        assertEquals(1, field(program(), "mode"));
        listener.onProgressChanged(amount, 40, true);
        listener.onStopTrackingTouch(amount);
        // Touch stop sets the mode back to 0, and the progress of 40 leaves the amount at 0.4.
        assertEquals(0, field(program(), "mode"));
        assertEquals(0.4f, vignette.getAmount(), 1e-4f);
    }
}
