package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Assets - texts, images, fonts, models and the world placement of the table's parts.
 */
public final class Assets {

    private static boolean loaded = false;

    public static String[] texts;
    public static Font font;
    public static Font highlightFont;

    public static Image topBar;
    public static Image bottomBar;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image backdropImage;
    public static Image[] markerSprites;
    public static LoadingIcon loadingIcon;

    public static Model background;
    public static Model ground;
    public static Model baseModel;
    public static Model frameModel;
    public static Model cannon;
    public static Model barModel;
    public static Model counterModel;
    public static Model effect;
    public static Model actor;
    public static Marker marker;

    public static Transform worldTransform;
    public static Transform cannonTransform;
    public static Transform actorTransform;
    public static Transform[] barTransforms;
    public static Transform[] counterTransformsLeft;
    public static Transform[] counterTransformsRight;

    // World points: the cannon, the actor's pivot, where the close-up looks and where the camera
    // comes back down.
    public static float[] cameraTarget = new float[3];
    public static float[] cannonPosition = { 0.0F, -1800.0F, 20.0F };
    public static float[] actorPivot = { 0.0F, 1500.0F, 0.0F };
    public static float[] closeUpTarget = { 0.0F, 1200.0F, 150.0F };
    public static float[] returnTarget = { 0.0F, -1500.0F, 600.0F };

    // Camera lift above the ball, 2 to 68.
    public static int lift = 68;
    public static int liftSpeed = 4;
    // Table height in fixed point and the rows below it, for Scene.toWorldY.
    public static int screenHeight = FixedPoint.fromInt(415);
    public static int bottomOffset = 0;

    /** Loads the texts, images, fonts and table models, once. */
    public static void load(GameState game) {
        if (loaded) {
            return;
        }
        try {
            texts = readTexts("/res/texts.txt");
            topBar = Image.createImage("/res/topBar.png");
            bottomBar = Image.createImage("/res/bottomBar.png");
            panelImage = Image.createImage("/res/panel.png");
            arrowImage = Image.createImage("/res/arrows.png");
            backdropImage = Image.createImage("/res/backdrop.png");
            loadingIcon = new LoadingIcon(Image.createImage("/res/loading.png"));
            markerSprites = new Image[] { Image.createImage("/res/marker.png") };
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        font = new Font(0xffffff);
        highlightFont = new Font(0xffcc00);
        GameState.scoreFont = font;

        background = new Model(1);
        ground = new Model(1);
        baseModel = new Model(1);
        frameModel = new Model(1);
        cannon = new Model(1);
        barModel = new Model(1);
        counterModel = new Model(1);
        effect = new Model(1);

        worldTransform = new Transform();
        cannonTransform = new Transform();
        cannonTransform.translate(cannonPosition[0], cannonPosition[1], cannonPosition[2]);
        barTransforms = placed(0.0F, -600.0F, 0.0F, 10.0F);
        counterTransformsLeft = placed(-900.0F, 400.0F, 0.0F, 5.0F);
        counterTransformsRight = placed(900.0F, 400.0F, 0.0F, 5.0F);
        loaded = true;
    }

    /** Readies the game's own parts: the actor, the marker, the cannon and the camera lift. */
    public static void prepare() {
        actor = new Model(20);
        actorTransform = new Transform();
        actorTransform.translate(actorPivot[0], actorPivot[1], actorPivot[2]);
        cannonTransform.setIdentity();
        cannonTransform.translate(cannonPosition[0], cannonPosition[1], cannonPosition[2]);
        marker = new Marker();
        lift = 68;
    }

    /** Drops the game's own parts. */
    public static void release() {
        actor = null;
        actorTransform = null;
        marker = null;
    }

    /** Two placements at x, y, z: at rest and moved up by lift. */
    private static Transform[] placed(float x, float y, float z, float lift) {
        Transform[] pair = { new Transform(), new Transform() };
        pair[0].translate(x, y, z);
        pair[1].translate(x, y, z + lift);
        return pair;
    }

    /** One text a line, in TextIds order; "\n" in a line stands for a line break. */
    private static String[] readTexts(String name) throws IOException {
        InputStream in = Assets.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c == '\\') {
                c = reader.read();
                line.append(c == 'n' ? '\n' : (char) c);
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        reader.close();
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
