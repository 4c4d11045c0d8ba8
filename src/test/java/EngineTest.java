/*
 * Checks the scene engine piece by piece with plain JUnit tests. The nested LayoutWriter builds a
 * layout file byte by byte. That file is saved beside the test classes and read back through
 * CcbiReader, so each decoded property can be compared with what was written. The other tests
 * drive fixed-point maths, ease curves, a gauge bar, child ordering and removal in SceneNode, key
 * dispatch through the shared InputHandler, and Menu selection directly, so every expected number
 * can be traced by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Rules of the scene engine that every screen rests on, without a running MIDlet.
 */
public class EngineTest
{
	/** Writes the layout encoding CcbiReader reads: packed integers, least significant bit first. */
	static final class LayoutWriter
	{
		/**
		 * Collects every value in order; the test saves toByteArray() as the layout file.
		 */
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * Writes stored, which must be at least 1, as width zero bits, then a one bit, then the
		 * bits below its top bit from most to least significant, filling each byte from its lowest
		 * bit. For stored 5 (binary 101), width is 2: bit 2 is set, bit 3 copies the 0 and bit 4
		 * copies the final 1, giving the single byte 20. Each call pads to whole bytes, so the
		 * next value starts on a fresh byte.
		 */
		void packed(int stored)
		{
			// Index of the top set bit; for 0 it would be -1, which is why callers shift their
			// values up first.
			int width = 31 - Integer.numberOfLeadingZeros(stored);
			long bits = 0;
			int count = 0;
			count += width;
			bits |= 1L << count++;
			for (int i = width - 1; i >= 0; i--, count++)
			{
				if ((stored & (1 << i)) != 0)
				{
					bits |= 1L << count;
				}
			}
			// Rounds the bit count up to whole bytes; width is at most 30, so count stays inside
			// the 64-bit long.
			for (int i = 0; i < (count + 7) / 8; i++)
			{
				out.write((int)(bits >> (8 * i)) & 255);
			}
		}

		void unsigned(int value)
		{
			// Shifting by one turns 0 into stored 1, the smallest value packed can write.
			packed(value + 1);
		}

		void signed(int value)
		{
			// Maps signed values to positive ones: 0 to 1, 1 to 3, -1 to 2 and -7 to 14, so every
			// stored value is at least 1.
			packed(value >= 0 ? 2 * value + 1 : -2 * value);
		}

		/** A property: type, key, the byte the reader skips. */
		void key(int keyIndex)
		{
			unsigned(0);
			unsigned(keyIndex);
			out.write(0);
		}

		void whole(int value)
		{
			// A type byte of 4 before a signed value, used here for positions, scales, sizes and
			// the font size.
			out.write(4);
			signed(value);
		}
	}

	/**
	 * String table written into the layout; class, key and value indices below point into it, such
	 * as 3 for position, 13 for zOrder and 12 for the text hello.
	 */
	private static final String[] STRINGS = {"CCNode", "CCLayerColor", "CCLabelTTF", "position", "anchorPoint",
		"scale", "rotation", "tag", "visible", "contentSize", "color", "string", "hello", "zOrder", "fontName", "fontSize", "Arial"};

	/**
	 * Writes the six properties each node in this layout starts with, in the order position,
	 * anchorPoint, scale, rotation, tag, visible, so every node header below counts at least 6.
	 */
	private static void common(LayoutWriter w, int x, int y, int anchorX, int anchorY, int tag, boolean visible)
	{
		w.key(3);
		w.whole(x);
		w.whole(y);
		w.key(4);
		// anchorPoint carries two raw bytes rather than a pair of whole values.
		w.out.write(3);
		w.out.write(3);
		// "scale" is what ends up in the anchor (SceneNode.setScale writes the anchor).
		w.key(5);
		w.whole(anchorX);
		w.whole(anchorY);
		w.key(6);
		w.out.write(0);
		w.key(7);
		// The tag is a bare signed value with no type byte in front.
		w.signed(tag);
		w.key(8);
		w.out.write(visible ? 1 : 0);
	}

	@Test
	public void layoutReaderBuildsTheNodeTreeFromPackedIntegers() throws Exception
	{
		LayoutWriter w = new LayoutWriter();
		// Header: the four magic characters, a value of 2, then the string count and each string.
		w.out.write(new byte[] {'c', 'c', 'b', 'i'});
		w.unsigned(2);
		w.unsigned(STRINGS.length);
		for (int i = 0; i < STRINGS.length; i++)
		{
			// Each string is a zero byte, a one-byte length and its UTF-8 bytes, so this writer
			// only handles strings under 256 bytes.
			w.out.write(0);
			w.out.write(STRINGS[i].length());
			w.out.write(STRINGS[i].getBytes("UTF-8"));
		}
		// root CCNode with two children
		w.unsigned(0);
		// After class index 0 (CCNode) come a 0 and a property count of 6, only the common ones.
		w.unsigned(0);
		w.unsigned(6);
		common(w, -5, 300, 0, 100, 300, true);
		// The root has two children, written right after its properties.
		w.unsigned(2);
		// a colour layer, hidden, with a z order
		w.unsigned(1);
		w.unsigned(0);
		// Nine properties: the common six plus contentSize, color and zOrder.
		w.unsigned(9);
		common(w, 10, 20, 50, 50, -2, false);
		w.key(9);
		w.whole(30);
		w.whole(40);
		// The colour is written by hand with a type of 13 instead of key()'s 0, then the key for
		// color, the skipped byte, and three bytes the reader turns into 0x123456.
		w.unsigned(13);
		w.unsigned(10);
		w.out.write(0);
		w.out.write(new byte[] {(byte)0x12, (byte)0x34, (byte)0x56});
		w.key(13);
		w.signed(-7);
		// The layer has no children.
		w.unsigned(0);
		// a label after it, with a font name and size the reader reads past
		w.unsigned(2);
		w.unsigned(0);
		// Nine properties again: the common six plus fontName, fontSize and string.
		w.unsigned(9);
		common(w, 1, 2, 0, 0, 12, true);
		w.key(14);
		// fontName points at string 16, Arial, and fontSize is 12; neither is asserted.
		w.unsigned(16);
		w.key(15);
		w.whole(12);
		w.key(11);
		// The label's text is string 12, hello.
		w.unsigned(12);
		w.unsigned(0);

		// Saved at the root of the test class path so loadScene can open it by name like a
		// packaged layout.
		File dir = new File(EngineTest.class.getResource("/").toURI());
		FileOutputStream file = new FileOutputStream(new File(dir, "engineTest.ccbi"));
		file.write(w.out.toByteArray());
		file.close();
		Debug.app = new BaseballMIDlet();

		SceneNode root = CcbiReader.loadScene("engineTest.ccbi", null);
		assertEquals(-5, root.position.x);
		assertEquals(300, root.position.y);
		assertEquals(0, root.anchor.x);
		assertEquals(100, root.anchor.y);
		assertEquals(300, root.tag);
		assertEquals(2, root.children.size());
		// children are sorted by z order: the layer's -7 comes before the label's default -1
		ColorLayer layer = (ColorLayer)root.children.elementAt(0);
		assertEquals(-2, layer.tag);
		assertEquals(-7, layer.zOrder);
		assertFalse(layer.visible);
		assertEquals(30, layer.width);
		assertEquals(40, layer.height);
		assertEquals(0x123456, layer.color);
		assertEquals(50, layer.anchor.x);
		TextNode label = (TextNode)root.getChildByTag(12);
		assertEquals("hello", label.getText());
		assertEquals(1, label.position.x);

		// A layout that cannot be found yields null rather than an exception.
		assertNull(CcbiReader.loadScene("missing.ccbi", null));
	}

	@Test
	public void fixedPointFollowsItsCallers()
	{
		Fixed half = new Fixed();
		// getValue drops the fraction while normalize rounds it up, so the same bits read 1 before
		// normalize and 2 after.
		half.setBits(0x00018000);
		assertEquals(1, half.getValue());
		half.normalize();
		assertEquals(2, half.getValue());

		// launchBall: sqrt(speed / 100) * cos(angle) * width / 2
		Fixed x = new Fixed(50);
		// sqrt(50 / 100) is about 0.707 and cos of 60 degrees is 0.5, so 0.354 times 120 is about
		// 42.4, truncated to 42.
		x.divide(100);
		x.sqrt();
		Fixed angle = new Fixed(Fixed.PI);
		angle.multiply(60);
		angle.divide(180);
		angle.cos();
		x.multiplyBy(angle);
		x.multiply(120);
		assertEquals(42, x.getValue());

		// isLessThan is checked both ways against the largest int.
		Fixed big = new Fixed(Integer.MAX_VALUE);
		Fixed d = new Fixed();
		// 200 squared plus 150 squared is 62500, whose root is exactly 250.
		d.set(200 * 200 + 150 * 150);
		d.sqrt();
		assertEquals(250, d.getValue());
		assertTrue(d.isLessThan(big));
		assertFalse(big.isLessThan(d));
	}

	@Test
	public void easeCurveGivesMoveOffsetsFillsAndFlightTimes()
	{
		EaseCurve whole = new EaseCurve();
		whole.setTime(1000);
		EaseCurve step = new EaseCurve();
		step.setTime(250);
		// step takes its time as 250 out of whole's 1000, a quarter, so a distance of -80 gives
		// -20.
		step.setCurve(whole);
		step.setDistance(-80);
		step.setSteps(100);
		assertEquals(-20, step.evaluate());

		EaseCurve bar = new EaseCurve();
		bar.setStart(100);
		bar.setEnd(100);
		// With start and end both 100, value() returns the duration, 45.
		bar.setDuration(45);
		assertEquals(45, bar.value());

		EaseCurve marker = new EaseCurve();
		// 50 out of 1000 time units at speed 80 gives 80 * 50 / 1000 = 4; the squared distance 25
		// then gives 5 through its root.
		marker.update(50);
		marker.setDuration(1000);
		marker.setSpeed(80);
		assertEquals(4, marker.getValue());
		marker.setDistanceSq(3 * 3 + 4 * 4);
		marker.evaluate();
		assertEquals(5, marker.getValue());

		EaseCurve flight = new EaseCurve();
		// The distance is given squared: 10000 has root 100, and 100 times 8 steps gives a
		// duration of 800.
		flight.setDistance(60 * 60 + 80 * 80);
		flight.start();
		flight.setSteps(8);
		assertEquals(800, flight.getDuration());

		EaseCurve chase = new EaseCurve();
		// The limit lies between squared distances of 100 and 1600: at 10 units the chase is at
		// its target and not finished, and at 40 it is the reverse.
		chase.setStart(10 * 10);
		assertTrue(chase.isAtTarget());
		assertFalse(chase.isFinished());
		chase.setStart(40 * 40);
		assertFalse(chase.isAtTarget());
		assertTrue(chase.isFinished());
	}

	@Test
	public void aShortGaugeBarStillDraws()
	{
		// Passes as long as drawing a 40 by 20 bar on a bare Graphics throws nothing.
		GaugeBar.create(40, 20).draw(new javax.microedition.lcdui.Graphics());
	}

	private static SceneNode node(int tag, int z)
	{
		// A bare node with only a tag and a z order set, for the ordering test.
		SceneNode n = new SceneNode();
		n.tag = tag;
		n.zOrder = z;
		return n;
	}

	@Test
	public void childrenStaySortedByZOrderAndLeaveOnlyAfterTheVisit()
	{
		SceneNode parent = new SceneNode();
		// z orders 5, 1, 3, 1 give the tag order 2, 4, 3, 1; the two nodes at z 1 keep the order
		// they were added in.
		parent.addChild(node(1, 5));
		parent.addChild(node(2, 1));
		parent.addChild(node(3, 3));
		parent.addChild(node(4, 1));
		int[] order = new int[4];
		for (int i = 0; i < 4; i++)
		{
			order[i] = ((SceneNode)parent.children.elementAt(i)).tag;
		}
		assertEquals("[2, 4, 3, 1]", java.util.Arrays.toString(order));

		SceneNode three = parent.getChildByTag(3);
		// Removal clears the parent at once, but the node stays in children until the next visit
		// drops it.
		parent.removeChildByTag(3);
		assertNull(three.parent);
		assertTrue(parent.children.contains(three));
		parent.visit(null, true);
		assertFalse(parent.children.contains(three));
		// Adding it back sets its parent again.
		parent.addChild(three);
		assertSame(parent, three.parent);
	}

	static final class Listener extends SceneNode
	{
		/**
		 * Records each listener's tag as it is asked, so the dispatch order can be read from one
		 * string.
		 */
		final StringBuffer heard;
		final boolean takes;

		Listener(StringBuffer heard, boolean takes, int tag)
		{
			this.heard = heard;
			this.takes = takes;
			this.tag = tag;
		}

		public boolean onKeyDown(int key)
		{
			heard.append(tag);
			return takes;
		}
	}

	@Test
	public void keysGoToTheNewestListenerFirstUntilOneTakesThem()
	{
		// InputHandler is a single shared instance, so the listeners are cleared at the end for
		// later tests.
		InputHandler input = InputHandler.getInstance();
		StringBuffer heard = new StringBuffer();
		input.addListener(new Listener(heard, true, 1));
		input.addListener(new Listener(heard, false, 2));
		input.addListener(new Listener(heard, false, 3));
		// Listeners added as 1, 2, 3 are asked as 3, 2, 1; listener 1 takes the key, and dispatch
		// ends there.
		input.enqueue(InputHandler.keyFire, 1);
		input.dispatchKeys(false);
		assertEquals("321", heard.toString());
		// After the event enqueued with 1 the key reads as pressed, and after the one enqueued
		// with 2 it no longer does.
		assertTrue(input.isKeyPressed(InputHandler.keyFire));
		input.enqueue(InputHandler.keyFire, 2);
		input.dispatchKeys(false);
		assertFalse(input.isKeyPressed(InputHandler.keyFire));
		input.clearListeners();
	}

	@Test
	public void menuSelectionWrapsAndSkipsHiddenItems()
	{
		Button a = new Button();
		Button b = new Button();
		Button c = new Button();
		b.visible = false;
		// b is hidden, so down from item 0 skips it to 2, down again wraps to 0, and up wraps back
		// to 2.
		Menu menu = Menu.create(new Button[] {a, b, c});
		assertTrue(menu.onKeyUp(InputHandler.keyDown));
		assertEquals(2, menu.selectedIndex);
		menu.onKeyUp(InputHandler.keyDown);
		assertEquals(0, menu.selectedIndex);
		menu.onKeyUp(InputHandler.keyUp);
		assertEquals(2, menu.selectedIndex);

		// an unfocusable item passes the focus on to the next one
		c.focusable = false;
		// The visit moves the selection off the unfocusable c, wrapping round to a at 0, and
		// focuses it.
		menu.visit(null, true);
		assertEquals(0, menu.selectedIndex);
		assertTrue(a.focused);

		StringBuffer chosen = new StringBuffer();
		a.action = () -> chosen.append("a");
		// Releasing fire runs the selected item's action.
		menu.onKeyUp(InputHandler.keyFire);
		assertEquals("a", chosen.toString());
	}
}
