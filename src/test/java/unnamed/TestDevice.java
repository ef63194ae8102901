/*
 * Brings MicroEmulator up once without a window and hands tests a game canvas to step and inspect.
 * up() registers a J2SE device whose display, input and font parts come from an inner context,
 * then installs a MicroEmulator bridge that answers app properties from a shared table and flags
 * destroy notifications. It then creates the Pinball MIDlet and the off-screen image every frame
 * paints onto. game() calls up() itself, so tests can start there, and frame() runs one update and
 * paint that pixel() reads back. All of this state is static, so it is shared by every test in the
 * JVM.
 */
package unnamed;

import game.Pinball;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's device brought up headless, with the MIDlet and a game canvas to drive.
 */
final class TestDevice {

    /**
     * Backs getAppProperty on the bridge; up() puts only "MIDlet-Version" here, and tests may add
     * more keys.
     */
    static final Hashtable PROPERTIES = new Hashtable();
    /**
     * Set by notifyDestroyed and never cleared here, so a test that checks it should reset it
     * first.
     */
    static boolean destroyed;
    static Image screen;
    private static boolean up;

    /**
     * The lock and the flag make setup run once per JVM; later calls return at once.
     */
    static synchronized void up() {
        if (up) {
            return;
        }
        // Set before any J2SE device part is made, so that AWT runs headless.
        System.setProperty("java.awt.headless", "true");
        // Supplies the display component, input, display and fonts that device.init reads from.
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent component = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay display = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return this.component;
            }

            public InputMethod getDeviceInputMethod() {
                return this.input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return this.display;
            }

            public FontManager getDeviceFontManager() {
                return this.fonts;
            }

            // Resources resolve against this test class, so they come from the test classpath.
            public InputStream getResourceAsStream(String name) {
                return TestDevice.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        J2SEDevice device = new J2SEDevice();
        // The device is registered with the factory before init reads the context.
        DeviceFactory.setDevice(device);
        device.init(context);
        PROPERTIES.put("MIDlet-Version", "9.8.7");
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return null;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return (String) PROPERTIES.get(key);
            }

            public InputStream getResourceAsStream(String name) {
                return TestDevice.class.getResourceAsStream(name);
            }

            public void notifyDestroyed(MIDletContext midlet) {
                destroyed = true;
            }

            public void destroyMIDletContext(MIDletContext midlet) {
            }

            public int checkPermission(String permission) {
                // Every permission check gets the same answer, 1, whatever the name.
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        });
        // Created last, after the device and bridge above exist.
        Pinball.pinball = new Pinball();
        // 176 by 220 pixels, the size every painted frame lands on.
        screen = Image.createImage(176, 220);
        // Set only at the end, so if an earlier step throws, up stays false and the next call
        // retries.
        up = true;
    }

    /** A game canvas as the MIDlet's loop starts it, on the given screen. */
    static GameState game(byte id) {
        up();
        // Clears keys left down by an earlier test before the new canvas sees input.
        Input.clear();
        GameState game = new GameState();
        // The high-score image is loaded before the screen is chosen.
        game.menu.loadHighScoreImage();
        game.setScreen(id);
        return game;
    }

    /** One frame of the loop with the given keys down, painted to the screen image. */
    static void frame(GameState game, int keys) {
        // Keys are down for exactly one update and cleared before painting, so the next frame
        // starts with none.
        Input.press(keys);
        game.update();
        Input.clear();
        game.paint(screen.getGraphics());
    }

    /**
     * Steps the game count frames with no keys down; zero or a negative count does nothing.
     */
    static void frames(GameState game, int count) {
        for (int i = 0; i < count; i++) {
            frame(game, 0);
        }
    }

    /**
     * Reads a single pixel; the mask drops alpha, so opaque red 0xffff0000 comes back as 0xff0000.
     */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Graphics graphics() {
        return screen.getGraphics();
    }
}
