/*
 * Builds a SceneNode tree from a binary scene resource. loadScene opens the stream, skips a
 * four-byte header, reads a packed version number and a string table, then calls readNode.
 * readNode reads one node's class name and property list into a Hashtable, builds the matching
 * node and recurses for each child. Strings are referred to by index into the table, integers use
 * a bit-packed variable-length code and numbers use a tagged encoding into Fixed. Stream, string
 * table, bit cursor and owner are static and shared by every method, so loads must run one at a
 * time and the table must be read before any readString call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class CcbiReader {
    /**
     * Stream for the load in progress; loadScene sets it and nulls it when the load ends.
     */
    private static DataInputStream input;
	/**
	 * Strings read once per file; readString turns a packed index into one of these entries.
	 */
	private static String[] strings = null;
	/**
	 * Position (0 to 7) of the next bit readBit tests, counted from the least significant bit of
	 * currentByte.
	 */
	private static byte bitPos = 0; 
	private static byte currentByte = 0;
	/**
	 * Owner handed to MenuItemFactory for every menu item built during the current load, at any
	 * depth of the tree.
	 */
	private static SceneNode owner = null;
   
	/**
	 * Returns the root node, or null when parsing throws, including when the resource is missing;
	 * the error is only logged.
	 */
	public static final SceneNode loadScene(String filename, SceneNode owner){
	    SceneNode ret = null;
	   	CcbiReader.owner = owner;
	    try {
	        // The leading slash resolves the name from the classpath root. If no such resource
	        // exists the stream wraps null, so the first read throws and control lands in the
	        // catch below.
	        input = new DataInputStream(Debug.app.getClass().getResourceAsStream("/" + filename));
	        Debug.log("CCBIReader: Parsing " + filename);
	        
	        // The four header bytes are consumed and not checked.
	        byte[] header = new byte[4];
	        input.readFully(header);
	        
	        // The version is only logged; parsing does not branch on it.
	        int ccbiVersion = readInt();
	        Debug.log("CCBIReader: CCBI file version: " + ccbiVersion);
	        
	        readStringTable();
	        ret = readNode();
	    } catch (Exception e) {
	        Debug.log("CCBIReader: error while parsing " + filename + " : " + e.toString());
	    }
	    // Stream, owner and string table are cleared even after a failure, so nothing from this
	    // file leaks into the next load.
	    try {
	        // close can throw, for instance when the stream wraps null after a missing resource;
	        // that is ignored so the cleanup below still runs.
	        input.close();
	    } catch (Exception e) {
	    }
	    input = null;
	    CcbiReader.owner = null;
	    strings = null;
	    System.gc();
	    return ret;
	}
	
	/**
	 * Only the byte value 1 is true; 0, any other value and -1 at end of stream all give false.
	 */
	private static boolean readBoolean() throws IOException {
	    if (input.read() == 1) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * Reads a one-byte tag and then its payload. Tags 0 to 3 are the constants 0, 1, -1 and one
	 * half with no payload, tag 4 is a signed packed integer, and tag 5 is four raw bytes.
	 */
	private static Fixed readFloat() throws IOException {
	    byte type = (byte) input.read();
	    
	    switch (type) {
	    case 0:
	        return new Fixed(0);
	    case 1:
	        return new Fixed(1);
	    case 2:
	        return new Fixed(-1);
	    case 3:
	        Fixed half = new Fixed(1);
	        half.divide(2);
	        return half;
	    case 4:
	        // Whole numbers only: a signed packed value of -3 becomes Fixed(-3).
	        return new Fixed(readSignedInt());
	    case 5:
	        final Fixed fp = new Fixed();
	        byte[] bytes = new byte[4];
	        input.readFully(bytes);
	        // The four bytes are little-endian: bytes 01 00 00 00 assemble to the int 1, which
	        // goes to setBits as a bit pattern rather than through the constructor.
	        int b1 = (0xff & bytes[3]) << 24;
	        int b2 = (0xff & bytes[2]) << 16;
	        int b3 = (0xff & bytes[1]) << 8;
	        int b4 = 0xff & bytes[0];
	        fp.setBits(b1 | b2 | b3 | b4);
	        return fp;
	    }
	    
	    // Any other tag, including -1 at end of stream, reads no payload, so the fields after it
	    // are taken from the wrong position.
	    Debug.log("CCBIReader: unknown float type");
	    return Fixed.ZERO;
	}
	
	private static String readString() throws IOException {
	    // The index is an unsigned packed integer; an index past the table's end throws
	    // ArrayIndexOutOfBoundsException, which loadScene catches.
	    return strings[readPackedInt(false)];
	}
	
	/**
	 * Tests bit bitPos of b, then advances; after bit 7 it wraps to 0 and loads the next stream
	 * byte into currentByte. Callers pass currentByte anew at each call, so the byte loaded on a
	 * wrap is the one tested next.
	 */
	private static boolean readBit(byte b) throws IOException {
	    boolean ret = ((b & (1 << bitPos)) != 0);
	    bitPos++;
	    if (bitPos >= 8) {
	        bitPos = 0;
	        currentByte = (byte) input.read();
	    }
	    
	    return ret;
	}
	
	/**
	 * Always starts on a freshly read byte. The zero bits before the first 1 give a length n, and
	 * the next n bits, most significant first, follow an implied leading 1, so the raw value is at
	 * least 1. Example: byte 0b00000110 has bit 0 = 0 and bit 1 = 1, so n = 1; bit 2 = 1 gives raw
	 * value 0b11 = 3, which is 2 unsigned and 1 signed. Byte 0b00000001 gives raw value 1, which
	 * is 0 unsigned.
	 */
	private static int readPackedInt(boolean signed) throws IOException {
	    int numBits = 0;
	    currentByte = (byte)input.read();
	    while (!readBit(currentByte)) {
	        numBits++;
	    }
	    long value = 0;
	    for (int i = numBits-1; i >= 0; i--) {
	        if (readBit(currentByte)) {
	            value |= 1 << i;
	        }
	    }
	    // Adds the implied leading 1 above the n payload bits.
	    value |= 1 << numBits;
	    
	    int ret;
	    if (signed) {
	        // Signed mapping: odd raw values are positive and even ones negative, so 1 gives 0, 2
	        // gives -1, 3 gives 1 and 4 gives -2.
	        if ((value % 2) != 0) {
	            ret = (int) (value / 2);
	        } else {
	            ret = (int) (-value / 2);
	        }
	    } else {
	        // Subtracting 1 lets unsigned values start at 0, since the raw value is never below 1.
	        ret = (int) (value - 1);
	    }
	    
	    // Resetting bitPos makes the next packed read start at bit 0 of the byte it fetches; the
	    // unused bits of this byte are dropped.
	    bitPos = 0;
	    return ret;
	}
	
	private static int readInt() throws IOException {
	    return readPackedInt(false);
	}
	
	private static int readSignedInt() throws IOException {
	    return readPackedInt(true);
	}
	
	/**
	 * Reads a packed count, then for each string a two-byte big-endian length and that many UTF-8
	 * bytes; 00 03 followed by three bytes yields one three-byte string. readFully throws if the
	 * stream ends early.
	 */
	private static void readStringTable() throws IOException {
	    int numStrings = readPackedInt(false);
	    strings = new String[numStrings];
	    for (int i = 0; i < numStrings; i++) {
	        int c = ((input.read() & 0xff) << 8) | (input.read() & 0xff);
	        byte[] str = new byte[c];
	        input.readFully(str);
	        strings[i] = new String(str, "UTF-8");
	    }
	}
	
	/**
	 * Reads one node and then, recursively, all of its children. It returns null when the class
	 * name matches no branch or when the sprite factory gives null, yet it still consumes the
	 * whole subtree so that sibling nodes are read from the right position.
	 */
	private static SceneNode readNode() throws IOException {
	    SceneNode node = null;
        	    
	    String className = readString();
	    // One shared pair of Boolean objects serves visible, isTouchEnabled and isEnabled for this
	    // node.
	    Boolean yes = new Boolean(true);
	    Boolean no = new Boolean(false);
	    
	    final Hashtable exportedProperties = new Hashtable(10);
	    // default zOrder when the file gives none
	    exportedProperties.put("zOrder", new Integer(-1));
	    
	    // an optional extra name may follow; it is read and not used
	    if (readInt() != 0) {
	        readString();
	    }
	    
	    int numAssignments = readInt();
	    int type, count;
	    for (int i = 0; i < numAssignments; i++) {
	        // The type code changes decoding only for the color keys, where 13 means three raw
	        // bytes.
	        type = readInt();
	        String key = readString();
	        // one byte per property that isn't used
	        input.read();
	        
	        // Each key branch must consume exactly its value's bytes. A key with no branch
	        // consumes nothing more, so every read after it is taken from the wrong position. The
	        // keys are distinct, so at most one branch runs per assignment.
	        if (key.equals("position")) {
	            Fixed x = readFloat();
	            Fixed y = readFloat();
	            exportedProperties.put(key, Point.create(x.getValue(), y.getValue()));
	        }
	        
	        if (key.equals("anchorPoint")) {
	            Fixed x = readFloat();
	            // Anchor values are scaled by 100, so 0.5 is stored as 50, the 0 to 100 scale also
	            // passed to setAnchorXY in the stadium scene.
	            x.multiply(100);
	            Fixed y = readFloat();
	            y.multiply(100);
	            exportedProperties.put(key, Point.create(x.getValue(), y.getValue()));
	        }
	        
	        if (key.equals("scale")) {
	            Fixed x = readFloat();
	            Fixed y = readFloat();
	            // Scale components are normalized before their integer value is taken; position is
	            // not.
	            x.normalize();
	            y.normalize();
	            exportedProperties.put(key, Point.create(x.getValue(), y.getValue()));
	        }
	        
	        if (key.equals("tag")) {
	            exportedProperties.put(key, new Integer(readSignedInt()));
	        }
	        
	        if (key.equals("rotation")) {
	            // Rotation keeps only getValue() of the Fixed that was read, boxed as an Integer.
	            exportedProperties.put(key, new Integer(readFloat().getValue()));
	        }
	        
	        if (key.equals("contentSize")) {
	            Fixed x = readFloat();
	            Fixed y = readFloat();
	            x.normalize();
	            y.normalize();
	            exportedProperties.put(key, Point.create(x.getValue(), y.getValue()));
	        }
	        
	        if (key.equals("isRelativeAnchorPoint")) {
	            // The byte is read and dropped only to keep the stream aligned; the same holds for
	            // every branch below that stores nothing.
	            boolean value = readBoolean();
	        }
	        
	        if (key.equals("visible")) {
	            exportedProperties.put(key, readBoolean() ? yes : no);
	        }
	        
	        if (key.equals("zOrder")) {
	            exportedProperties.put(key, new Integer(readSignedInt()));
	        }
	        
	        if (key.equals("isTouchEnabled")) {
	            exportedProperties.put(key, readBoolean() ? yes : no);
	        }
	        
	        if (key.equals("isAccelerometerEnabled")) {
	            boolean value = readBoolean();
	        }
	        
	        if (key.equals("isMouseEnabled")) {
	            boolean value = readBoolean();
	        }
	        
	        if (key.equals("isKeyboardEnabled")) {
	            boolean value = readBoolean();
	        }
	        
	        if (key.equals("startColor")) {
	            if (type == 13) {
	                // Type 13 is three bytes packed as 0xRRGGBB, so 255, 128, 0 gives 0xFF8000.
	                // Any other type carries eight Fixed values that are read and dropped, and no
	                // key is stored for them.
	                int r = (0xff & input.read());
	                int g = (0xff & input.read());
	                int b = (0xff & input.read());
	                exportedProperties.put(key, new Integer((r << 16) | (g << 8) | b));
	            } else {
	                Fixed r = readFloat();
		        Fixed g = readFloat();
		        Fixed b = readFloat();
		        Fixed a = readFloat();
		        Fixed r1 = readFloat();
		        Fixed g1 = readFloat();
		        Fixed b1 = readFloat();
		        Fixed a1 = readFloat();
	            }
	        }
	        
	        if (key.equals("endColor")) {
	            if (type == 13) {
	                int r = (0xff & input.read());
                	int g = (0xff & input.read());
                	int b = (0xff & input.read());
                	exportedProperties.put(key, new Integer((r << 16) | (g << 8) | b));
	            } else {
	                Fixed r = readFloat();
                	Fixed g = readFloat();
                	Fixed b = readFloat();
                	Fixed a = readFloat();
                	Fixed r1 = readFloat();
                	Fixed g1 = readFloat();
                	Fixed b1 = readFloat();
                	Fixed a1 = readFloat();
	            }
                }
	        
	        if (key.equals("color")) {
	            if (type == 13) {
	                int r = (0xff & input.read());
        		int g = (0xff & input.read());
        		int b = (0xff & input.read());
        		exportedProperties.put(key, new Integer((r << 16) | (g << 8) | b));
	            } else {
        	        Fixed r = readFloat();
        	        Fixed g = readFloat();
        	        Fixed b = readFloat();
        		Fixed a = readFloat();
        		Fixed r1 = readFloat();
        		Fixed g1 = readFloat();
        		Fixed b1 = readFloat();
        		Fixed a1 = readFloat();
	            }
                }
	        
	        if (key.equals("startOpacity")) {
	            // Opacity is one raw byte, read and dropped.
	            byte opacity = (byte)input.read();
	        }

	        if (key.equals("endOpacity")) {
	            byte opacity = (byte)input.read();
	        }

	        if (key.equals("opacity")) {
	            byte opacity = (byte)input.read();
	        }

	        if (key.equals("blendFunc")) {
	            // Two unsigned packed integers, both read and dropped.
	            int blendFuncA = readInt();
	            int blendFuncB = readInt();
	        }
	        
	        if (key.equals("displayFrame")) {
	            // The key gets two suffixed entries, displayFramespriteSheetFile and
	            // displayFramespriteFile. The build step tests the sheet name for empty to choose
	            // how the sprite is loaded.
	            exportedProperties.put(key + "spriteSheetFile", readString());
	            exportedProperties.put(key + "spriteFile", readString());
	        }
	        
	        if (key.equals("flip")) {
	            boolean flipX = readBoolean();
	            boolean flipY = readBoolean();
	        }
	        
	        if (key.equals("emitterMode")) {
	            int emitterMode = readSignedInt();
	        }
	        
	        if (key.equals("posVar")) {
	            Fixed posVarX = readFloat();
	            Fixed posVarY = readFloat();
	        }
	        
	        if (key.equals("emissionRate")) {
	            Fixed emissionRate = readFloat();
	        }
	        
	        if (key.equals("duration")) {
	            Fixed duration = readFloat();
	        }
	        
	        if (key.equals("totalParticles")) {
	            int maxParticles = readSignedInt();
	        }
	        
	        if (key.equals("life")) {
	            Fixed life = readFloat();
	            Fixed lifeVar = readFloat();
	        }
	        
	        if (key.equals("startSize")) {
	            Fixed startSize = readFloat();
	            Fixed startSizeVar = readFloat();
	        }
	        
	        if (key.equals("endSize")) {
	            Fixed endSize = readFloat();
	            Fixed endSizeVar = readFloat();
	        }

	        if (key.equals("startSpin")) {
	            Fixed startSpin = readFloat();
	            Fixed startSpinVar = readFloat();
	        }

	        if (key.equals("endSpin")) {
	            Fixed endSpin = readFloat();
	            Fixed endSpinVar = readFloat();
	        }
	        
	        if (key.equals("angle")) {
		    Fixed angle = readFloat();
		    Fixed angleVar = readFloat();
	        }
	        
	        if (key.equals("gravity")) {
	            Fixed x = readFloat();
        	    Fixed y = readFloat();
        	}

		if (key.equals("speed")) {
	            Fixed speed = readFloat();
	            Fixed speedVar = readFloat();
	        }

		if (key.equals("tangentialAccel")) {
	            Fixed tang = readFloat();
	            Fixed tangVar = readFloat();
	        }
		
		if (key.equals("radialAccel")) {
	    	    Fixed radial = readFloat();
        	    Fixed radialVar = readFloat();
		}
		
		if (key.equals("fntFile")) {
	    	    // The stored value is the string-table entry itself, not its index.
	    	    exportedProperties.put(key, readString());
		}
		
		if (key.equals("fontName")) {
	    	    String fontName = readString();
		}
		
		if (key.equals("fontSize")) {
	    	    Fixed fontSize = readFloat();
		}
		
		if (key.equals("texture")) {
	    	    exportedProperties.put(key, readString());
		}
		
		if (key.equals("string")) {
	    	    exportedProperties.put(key, readString());
		}
		
		if (key.equals("block")) {
	    	    // A string followed by an unsigned packed integer, both dropped.
	    	    String blockValueString = readString();
	    	    int block = readInt();
		}
		
		if (key.equals("vector")) {
	    	    Fixed vectorX = readFloat();
	    	    Fixed vectorY = readFloat();
		}
		
		// CCMenuItemImage nodes cast and unbox this entry, so their files must carry it.
		if (key.equals("isEnabled")) {
	    	    boolean isEnabled = readBoolean();
	    	    exportedProperties.put(key, isEnabled ? yes : no);
		}
		
		// Each menu-item frame stores a sheet name and a sprite name under suffixed keys, as
		// displayFrame does.
		if (key.equals("normalSpriteFrame")) {
	    	    exportedProperties.put(key + "spriteSheetFile", readString());
		    exportedProperties.put(key + "spriteFile", readString());
		}
		
		if (key.equals("selectedSpriteFrame")) {
	    	    exportedProperties.put(key + "spriteSheetFile", readString());
	    	    exportedProperties.put(key + "spriteFile", readString());
		}
		
		if (key.equals("disabledSpriteFrame")) {
	    	    exportedProperties.put(key + "spriteSheetFile", readString());
		    exportedProperties.put(key + "spriteFile", readString());
		}
	    }
	    
	    // build a node of the named class from the collected properties
	    // Nodes built below read position, anchor, scale, rotation, tag and visible with casts, so
	    // a file missing one of these keys fails the whole load with an exception; only zOrder has
	    // a default.
	    if (className.equals("CCSprite")) {
	    	// An empty sheet name means a standalone image file. Otherwise the sheet is loaded
	    	// through AssetLoader before createCached is asked for the frame name.
	    	if ("".equals(exportedProperties.get("displayFramespriteSheetFile"))) {
	    		node = TextureSprite.create((String)exportedProperties.get("displayFramespriteFile"));
	    	} else {
		    	AssetLoader.getInstance().loadSheet((String)exportedProperties.get("displayFramespriteSheetFile"));
		    	node = TextureSprite.createCached((String)exportedProperties.get("displayFramespriteFile"));
		    }
	    	// Only this branch tolerates a null node; with node null, the children read later are
	    	// dropped.
	    	if (node != null) {
	    		node.setPosition((Point)exportedProperties.get("position"));
	    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
	    		node.setScale((Point)exportedProperties.get("scale"));
	    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
	    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
	    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
	    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    	}
	    } else if (className.equals("CCMenu")) {
	    	node = new Menu();
	    	node.setPosition((Point)exportedProperties.get("position"));
	    	node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
	    	node.setScale((Point)exportedProperties.get("scale"));
	    	node.setRotation(((Integer)exportedProperties.get("rotation"))); 
	    	node.tag = ((Integer)exportedProperties.get("tag")).intValue();
	    	node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
	    	node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.equals("CCMenuItemImage")) {
	    	TextureSprite normalImage;
	    	if ("".equals(exportedProperties.get("normalSpriteFramespriteSheetFile"))) {
	    		normalImage = TextureSprite.create((String)exportedProperties.get("normalSpriteFramespriteFile"));
	    	} else {
	    		AssetLoader.getInstance().loadSheet((String)exportedProperties.get("normalSpriteFramespriteSheetFile"));
	    		normalImage = TextureSprite.createCached((String)exportedProperties.get("normalSpriteFramespriteFile"));
	    	}
	    	TextureSprite selectedImage;    	
	    	if ("".equals(exportedProperties.get("selectedSpriteFramespriteSheetFile"))) {
	    		selectedImage = TextureSprite.create((String)exportedProperties.get("selectedSpriteFramespriteFile"));
	    	} else {
	    		AssetLoader.getInstance().loadSheet((String)exportedProperties.get("selectedSpriteFramespriteSheetFile"));
	    		selectedImage = TextureSprite.createCached((String)exportedProperties.get("selectedSpriteFramespriteFile"));
	    	}    	
	    	TextureSprite disabledImage;    	
	    	if ("".equals(exportedProperties.get("disabledSpriteFramespriteSheetFile"))) {
	    		disabledImage = TextureSprite.create((String)exportedProperties.get("disabledSpriteFramespriteFile"));
	    	} else {
	    		AssetLoader.getInstance().loadSheet((String)exportedProperties.get("disabledSpriteFramespriteSheetFile"));
	    		disabledImage = TextureSprite.createCached((String)exportedProperties.get("disabledSpriteFramespriteFile"));
	    	}
	    	// The owner captured by loadScene is passed to every menu item.
	    	node = MenuItemFactory.create(normalImage, selectedImage, disabledImage, owner);
	    	node.setPosition((Point)exportedProperties.get("position"));
	    	node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
	    	node.setScale((Point)exportedProperties.get("scale"));
	    	node.setRotation(((Integer)exportedProperties.get("rotation"))); 
	    	node.tag = ((Integer)exportedProperties.get("tag")).intValue();
	    	node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
	    	node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    	((Button)node).enabled = ((Boolean)exportedProperties.get("isEnabled")).booleanValue();
	    } else if (className.equals("CCNode")) {
	    	// CCNode and CCLayer both become a plain SceneNode carrying the common transform
	    	// fields.
	    	node = new SceneNode();
	    	node.setPosition((Point)exportedProperties.get("position"));
    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
    		node.setScale((Point)exportedProperties.get("scale"));
    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.equals("CCLayer")) {
	    	node = new SceneNode();
	    	node.setPosition((Point)exportedProperties.get("position"));
    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
    		node.setScale((Point)exportedProperties.get("scale"));
    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.equals("CCLayerColor")) {
	    	// Size comes from the normalized contentSize and color from the packed 0xRRGGBB
	    	// Integer, which is stored only for type-13 colors.
	    	node = new ColorLayer(((Point)exportedProperties.get("contentSize")).x,
	    			 ((Point)exportedProperties.get("contentSize")).y,
	    			  ((Integer)exportedProperties.get("color")));
	    	
	    	node.setPosition((Point)exportedProperties.get("position"));	    	
    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));    		
    		node.setScale((Point)exportedProperties.get("scale"));    		
    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.equals("CCLabelBMFont")) {
	    	// Text comes from the string property and the font file from fntFile.
	    	node = new BitmapLabel((String)exportedProperties.get("string"), (String)exportedProperties.get("fntFile"));
	    	node.setPosition((Point)exportedProperties.get("position"));
    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
    		node.setScale((Point)exportedProperties.get("scale"));
    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.equals("CCLabelTTF"))  {
	    	// fontName and fontSize were read and dropped, so the text node is built from the
	    	// string alone.
	    	node = TextNode.create((String)exportedProperties.get("string"));
	    	node.setPosition((Point)exportedProperties.get("position"));
    		node.setAnchorPoint((Point)exportedProperties.get("anchorPoint"));
    		node.setScale((Point)exportedProperties.get("scale"));
    		node.setRotation(((Integer)exportedProperties.get("rotation"))); 
    		node.tag = ((Integer)exportedProperties.get("tag")).intValue();
    		node.zOrder = ((Integer)exportedProperties.get("zOrder")).intValue();
    		node.visible = ((Boolean)exportedProperties.get("visible")).booleanValue();
	    } else if (className.length() > 0) {
	    	// An empty class name is skipped without a log; any other unmatched name is logged,
	    	// and node stays null.
	    	Debug.log("CCBIReader: class not implemented yet - " + className);	    		    
	    }
	    
	    // The child count follows the properties; each child subtree is read completely before the
	    // next one, depth-first.
	    count = readInt();
	    SceneNode child;
	    while (count-- != 0) {
	    	child = readNode();
	    	// Children are still read when node is null, so the stream stays aligned; they are
	    	// then dropped.
	    	if (node != null && child != null) {
	    		node.addChild(child);
	    	}
	    }
	    return node;
	   }
	}
