/*
 * Drives the game loop as a lazily created singleton: it keeps the running scene and a stack of
 * suspended ones, and each frame feeds elapsed time, keys and touches to the scene before
 * updating, visiting and drawing it. With debug flag 0x80 set, landscape devices, or canvases
 * without double buffering, draw into an off-screen image that is copied out at the end, rotated
 * when the device is landscape. resize() must run before drawFrame() so the Graphics and buffer
 * exist. Scene changes reset the input queues and the frame clock, and end() releases every shared
 * cache.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Director
{

    /**
     * When false, frames are drawn into bufferImage and copied to the screen at the end of
     * drawFrame.
     */
    static boolean directDraw = true;
    /**
     * -1 before runWithScene, 0 running, 1 paused; runWithScene acts only while it is -1.
     */
    int state = -1;
    public Layer currentScene = null;
    public String platform = null;
    private Graphics screenGraphics = null;
    /**
     * Time of the previous frame or scene change; drawFrame measures dt from it.
     */
    private long lastFrameTime = 0;
    private Image bufferImage;
    private Graphics bufferGraphics;
    /**
     * Size of bufferImage; it starts at 1x1 so the first buffered resize allocates a buffer.
     */
    private Point screenSize;
    private static Director instance;
    /**
     * Scenes suspended by pushScene, topmost last.
     */
    private Vector sceneStack;

    static
    {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        instance = null;
    }

    public static final synchronized Director getInstance()
    {
        if (instance == null)
        {
            instance = new Director();
            instance.sceneStack = new Vector(2, 1);
            instance.currentScene = new Layer();
            // Inactive, so drawFrame shows the status text until a real scene is run.
            instance.currentScene.active = false;
        }
        return instance;
    }

    private Director()
    {
        this.bufferImage = null;
        this.bufferGraphics = null;
        this.screenSize = Point.create(1, 1);
        this.sceneStack = null;
        // Computed once, because detectPlatform only probes while platform is still null.
        this.platform = this.detectPlatform();
    }

    private static void updateDirectDraw(boolean newOrientation)
    {
        // Without flag 0x80 directDraw keeps its value. With it, landscape always buffers, and
        // portrait draws directly unless the canvas reports no double buffering.
        if ((Debug.flags & 0x80) != 0)
        {
            Director.directDraw = newOrientation ? false : (Debug.canvas != null ? Debug.canvas.isDoubleBuffered() : true);
        }
    }

    final void resize(Graphics g, int w, int h)
    {
        this.screenGraphics = g;
        Debug.lastHeight = h;
        Debug.screenWidth = w;
        Debug.screenHeight = h;
        // Orientation 1 means wider than tall, e.g. 320x240; otherwise 0.
        if (w > h)
        {
            if (Debug.orientation != 1)
            {
                Debug.orientation = 1;
            }
            Director.updateDirectDraw(true);
        }
        else
        {
            if (Debug.orientation != 0)
            {
                Debug.orientation = 0;
            }
            Director.updateDirectDraw(false);
        }
        if (!Director.directDraw)
        {
            int temp;
            // When flipped, the buffer is portrait-shaped: for 320x240 the dimensions are swapped
            // to 240x320 for allocation, then restored.
            boolean flipx = (Debug.flags & 0x80) == 0 ? false : Debug.orientation == 1;
            if (flipx)
            {
                temp = Debug.screenHeight;
                Debug.screenHeight = Debug.screenWidth;
                Debug.screenWidth = temp;
            }
            // Reallocates only when the size changed, so repeated resizes keep the same buffer.
            if (this.screenSize.x != Debug.screenWidth || this.screenSize.y != Debug.screenHeight)
            {
                this.bufferImage = Image.createImage(Debug.screenWidth, Debug.screenHeight);
                this.screenSize.x = Debug.screenWidth;
                this.screenSize.y = Debug.screenHeight;
                this.bufferGraphics = this.bufferImage.getGraphics();
                System.gc();
            }
            // Sets the buffer's total y translation to its height, putting the origin at the
            // bottom-left so scene code draws at negative y; subtracting the current translation
            // keeps repeated calls from adding up.
            this.bufferGraphics.translate(0, Debug.screenHeight - this.bufferGraphics.getTranslateY());
            if (flipx)
            {
                temp = Debug.screenHeight;
                Debug.screenHeight = Debug.screenWidth;
                Debug.screenWidth = temp;
            }
        }
        // Same bottom-left origin for the screen Graphics, e.g. h 240 moves the origin down to y
        // 240.
        g.translate(0, h - g.getTranslateY());
    }

    public final void pause()
    {
        this.state = 1;
        AudioManager.getInstance().pause();
    }

    public final void resume()
    {
        // Resetting the clock keeps the whole pause out of the next frame's dt.
        this.lastFrameTime = System.currentTimeMillis();
        this.state = 0;
        AudioManager.getInstance().resume();
        Director.getInstance().currentScene.onResume();
    }

    public final void runWithScene(Layer scene)
    {
        // Later calls are ignored, including after a pause, since nothing here sets state back to
        // -1.
        if (this.state == -1)
        {
            this.state = 0;
            TouchManager.getInstance().reset();
            InputHandler.getInstance().clearQueue();
            this.currentScene = scene;
            this.currentScene.onEnter();
            this.lastFrameTime = System.currentTimeMillis();
            // Debug.canvas must be a Runnable; it runs the frame loop on its own thread.
            new Thread(Debug.canvas).start();
        }
    }

    public final void pushScene(Layer scene)
    {
        // In low-memory mode (flag 2) scenes are not stacked; the call only logs.
        if ((Debug.flags & 2) != 0)
        {
            Debug.log("CCDirector: Low memory scene change is not compatible with pushScene");
            return;
        }
        TouchManager.getInstance().reset();
        InputHandler.getInstance().clearQueue();
        // The outgoing scene keeps its children and actions so popScene can bring it back.
        this.currentScene.onExit();
        this.sceneStack.addElement(this.currentScene);
        this.currentScene = scene;
        this.currentScene.onEnter();
        this.lastFrameTime = System.currentTimeMillis();
    }

    public final void popScene()
    {
        if ((Debug.flags & 2) != 0)
        {
            Debug.log("CCDirector: Low memory scene change is not compatible with popScene");
            return;
        }
        // Popping an empty stack does nothing.
        if (!this.sceneStack.isEmpty())
        {
            this.currentScene.onExit();
            this.currentScene = (Layer)this.sceneStack.lastElement();
            this.currentScene.onEnter();
            this.lastFrameTime = System.currentTimeMillis();
            this.sceneStack.removeElementAt(this.sceneStack.size() - 1);
        }
    }

    public final void replaceScene(Layer scene)
    {
        // Replacing a scene with itself skips the teardown, which would otherwise strip its own
        // children.
        if (scene == this.currentScene)
        {
            return;
        }
        TouchManager.getInstance().reset();
        InputHandler.getInstance().clearQueue();
        if (this.currentScene != null)
        {
            this.currentScene.onExit();
            this.currentScene.removeAllChildren();
            this.currentScene.removeAllActions();
            // Nulled before gc so the old scene is unreachable when collection runs.
            this.currentScene = null;
            System.gc();
        }
        this.currentScene = scene;
        this.currentScene.onEnter();
        this.lastFrameTime = System.currentTimeMillis();
        System.gc();
    }

    public final void end()
    {
        if (this.currentScene != null)
        {
            this.currentScene.onExit();
            this.currentScene.removeAllChildren();
            this.currentScene = null;
            System.gc();
        }
        // A fresh empty Layer keeps currentScene non-null for drawFrame after teardown.
        this.currentScene = new Layer();
        // Each stacked scene gets onExit, newest first; their children are left in place.
        while (!this.sceneStack.isEmpty())
        {
            Layer toClose = (Layer)this.sceneStack.lastElement();
            toClose.onExit();
            this.sceneStack.removeElement(toClose);
        }
        // Textures, assets, audio, listeners and fonts are released, so any scene built afterwards
        // must load its own.
        TextureCache.getInstance().clear();
        AssetLoader.getInstance().unloadAll();
        AudioManager.getInstance().releaseAll();
        InputHandler.getInstance().clearListeners();
        TouchManager.getInstance().release();
        TouchManager.getInstance().reset();
        InputHandler.getInstance().clearQueue();
        BitmapFont.clearCache();
        System.gc();
    }

    final void drawFrame()
    {
        boolean flipx = (Debug.flags & 0x80) == 0 ? false : Debug.orientation == 1;
        Graphics g = Director.directDraw ? this.screenGraphics : this.bufferGraphics;
        // The +1 keeps dt at least 1 even when two frames share a millisecond; frames 33 ms apart
        // give 34.
        long dt = System.currentTimeMillis() - this.lastFrameTime + 1;
        this.lastFrameTime = System.currentTimeMillis();
        if (this.currentScene != null && this.currentScene.active)
        {
            // Debug flag 0x8 clears the target to white before drawing.
            if ((Debug.flags & 0x8) != 0)
            {
                g.setColor(0x00FFFFFF);
                g.setClip(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
                g.fillRect(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
            }
            // While flipped, the scene sees portrait dimensions; they are swapped back after
            // drawing.
            if (flipx)
            {
                int temp = Debug.screenHeight;
                Debug.screenHeight = Debug.screenWidth;
                Debug.screenWidth = temp;
            }
            InputHandler.getInstance().dispatchKeys(flipx);
            TouchManager.getInstance().dispatchTouches();
            // Any exception from update, visit or draw is logged and swallowed, so the loop keeps
            // running and the dimensions are still swapped back below.
            try
            {
                this.currentScene.update(dt);
                this.currentScene.visit(g, true);
                // Visiting can leave a narrowed clip, e.g. from ColorLayer, so the full area is
                // restored before the scene's own draw.
                if (flipx)
                {
                    g.setClip(0, -Debug.screenWidth, Debug.screenHeight, Debug.screenWidth);
                }
                else
                {
                    g.setClip(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
                }
                this.currentScene.draw(g);
            }
            catch (Exception e)
            {
                System.gc();
                Debug.log("CCDirector: " + e.toString());
            }
            if (flipx)
            {
                int temp = Debug.screenHeight;
                Debug.screenHeight = Debug.screenWidth;
                Debug.screenWidth = temp;
            }
        }
        else
        {
            // With no active scene, a black screen shows Debug.statusText at the bottom-left.
            g.setColor(0x00000000);
            g.setClip(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
            g.fillRect(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
            g.setColor(0x00FFFFFF);
            g.drawString(Debug.statusText, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Buffered frames reach the screen only here, rotated when flipped.
        if (Director.directDraw == false)
        {
            if (flipx)
            {
                // The region size equals the swapped buffer size.
                this.screenGraphics.drawRegion(this.bufferImage, 0, 0, Debug.screenHeight, Debug.screenWidth, Sprite.TRANS_ROT270, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
            }
            else
            {
                this.screenGraphics.drawImage(this.bufferImage, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Builds a device identifier from system properties and by probing for vendor-specific
     * classes. Later steps overwrite earlier results, so the last group of class probes wins over
     * everything but the two early returns.
     */
    private final String detectPlatform()
    {
        if (this.platform == null)
        {
            this.platform = System.getProperty("microedition.platform");
            String str1, str2;
            // An extra vendor property, when present, is appended after a slash.
            if ((str1 = System.getProperty("com.sonyericsson.java.platform")) != null)
            {
                this.platform = this.platform + "/" + str1;
            }
            str1 = System.getProperty("device.model");
            str2 = System.getProperty("device.software.version");
            // Each probe group sets a fixed name if either of its classes loads; a missing class
            // is simply skipped.
            try
            {
                Class.forName("com.samsung.util.AudioClip");
                this.platform = "Samsung-generic";
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    Class.forName("com.samsung.util.Vibration");
                    this.platform = "Samsung-generic";
                }
                catch (ClassNotFoundException e1)
                {
                }
            }
            try
            {
                Class.forName("com.mot.iden.customercare.CustomerCare");
                this.platform = "iden";
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    Class.forName("com.mot.iden.util.Base64");
                    this.platform = "iden";
                }
                catch (ClassNotFoundException e1)
                {
                }
            }
            // With no platform property and no class match, a fixed default name is used.
            if (this.platform == null)
            {
                this.platform = "Motorola";
            }
            // Values starting with j2me are refined from the model and software-version
            // properties.
            if (this.platform.startsWith("j2me"))
            {
                // An emulator model name is returned as is, skipping the later probes.
                if (str1 != null && str1.startsWith("wtk-emulator"))
                {
                    this.platform = str1;
                    return this.platform;
                }
                else if (str1 != null && str2 != null)
                {
                    this.platform = "Motorola";
                }
                else if ((str2 = System.getProperty("microedition.hostname")) != null)
                {
                    this.platform = "Motorola-EZX";
                    if (str1 != null)
                    {
                        str2 = str1;
                    }
                    if (str2.indexOf("(none)") < 0)
                    {
                        this.platform = this.platform + "/" + str2;
                    }
                    return this.platform;
                }
            }
            // The model, or a lights product property, replaces the name, and the software version
            // follows after a double slash.
            if (this.platform.startsWith("Moto"))
            {
                if (str1 == null)
                {
                    str1 = System.getProperty("funlights.product");
                }
                if (str1 != null)
                {
                    this.platform = "Motorola-" + str1;
                }
                if ((str2 = System.getProperty("device.software.version")) != null)
                {
                    this.platform = this.platform + "//" + str2;
                }
            }
            // Checked last, so a match here overrides every earlier result.
            try
            {
                Class.forName("mmpp.media.MediaPlayer");
                this.platform = "LG";
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    Class.forName("mmpp.phone.Phone");
                    this.platform = "LG";
                }
                catch (ClassNotFoundException e1)
                {
                    try
                    {
                        Class.forName("mmpp.lang.MathFP");
                        this.platform = "LG";
                    }
                    catch (ClassNotFoundException ex)
                    {
                        try
                        {
                            Class.forName("mmpp.media.BackLight");
                            this.platform = "LG";
                        }
                        catch (ClassNotFoundException ex2)
                        {
                        }
                    }
                }
            }
        }
        return this.platform;
    }
}
