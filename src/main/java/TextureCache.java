/*
 * Keeps one lazily created, shared cache of Texture2D objects keyed by their path string.
 * getTexture creates and stores a texture on a miss, removeTexture drops an entry by the texture's
 * own path, and clear empties the table.
 */
import java.util.Hashtable;

public final class TextureCache {
	private Hashtable textures = null;
	private static TextureCache instance = null;
	
	public static final TextureCache getInstance() {
		if(instance == null) {
			instance = new TextureCache();
		}
		
		return instance;
	}
	
	private TextureCache() {
		textures = new Hashtable(5);
	}
	
	public final Texture2D getTexture(String frame) {
		Texture2D value = null;
		// Hashtable cannot store null values, so a null lookup always means the path has not been
		// cached yet.
		if((value = ((Texture2D)textures.get(frame))) == null) {
			// if value is null, cannot be in table
			value = Texture2D.create(frame);
			textures.put(frame, value);
		}
		
		return value;
	}
	
	public final void removeTexture(Texture2D texture) {
		// remove returns null when the path was absent, so only real removals are logged.
		if(textures.remove(texture.path) != null) {
			Debug.log("CCTextureCache: removed " + texture.path + " from texture cache");
		}
	}
	
	public final void clear() {
		textures.clear();
	}
}
