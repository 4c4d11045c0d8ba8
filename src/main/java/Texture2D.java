/*
 * Loads an image from the root of the resources and keeps it with its width, height and path.
 */
import javax.microedition.lcdui.Image;

public final class Texture2D
{
    public Image image = null;
    public int width = 0;
    public int height = 0;
    public String path = null;

    public static final Texture2D create(String path)
    {
        return new Texture2D(path);
    }

    private Texture2D()
    {
    	return;
    }

    private Texture2D(String path)
    {
        try
        {
            // On failure the error is logged and create still returns an object, with image null,
            // width and height 0 and path null.
            this.image = Image.createImage("/" + path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
            this.path = path;
            return;
        }
        catch (Exception e)
        {
            Debug.log("CCTexture2D: cannot load " + path + " because " + e.toString());
            return;
        }
    }
}
