/*
 * Checks the rules of the scene layer package under Robolectric: scene types and their classes,
 * the XOR scene codec, registration while loading, hit regions, particle emitters and motion, size
 * computation, parent-relative placement, the photo fade-in and cloud frames. Every test starts
 * from the static AppState that the @Before method rebuilds, a 320 by 470 portrait screen at a
 * fixed clock. Tests move time only by raising AppState.lastUpdateTime.
 */
package rel2d.panoptica.ru.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;
import rel2d.panoptica.wallpaper.MyWallpaperService;

/** The rules the scene's layers rest on. */
@RunWith(RobolectricTestRunner.class)
public class LayerRulesTest {
	/**
	 * AppState is static and shared by all sprites, so the screen, scroll, clock and caches are
	 * reset here; otherwise a value changed by one test would leak into the next.
	 */
	@Before
	public void screen() {
		AppState.wallpaperService = Robolectric.setupService(MyWallpaperService.class);
		AppState.screenWidth = 320;
		AppState.screenHeight = 470;
		AppState.orientation = 0;
		AppState.scrollOffset = 0;
		AppState.lastUpdateTime = 1_000_000;
		AppState.bitmapCache = new HashMap();
		AppState.spriteMaps = new HashMap();
	}

	static Element element(String xml) {
		return (Element) XmlHelper.parse(xml).getFirstChild();
	}

	@Test
	public void shippedThemesDecodeAndUseEveryObjectTypeWithItsClass() throws Exception {
		Map<String, Class<?>> classes = new HashMap<>();
		// Pairs each scene type name with the class SceneFactory must build for it.
		Object[] table = { "background", BackgroundLayer.class, "clouds", CloudLayer.class, "ZSprite", BitmapLayer.class,
				"ZPlane", ReflectionLayer.class, "horizon", HorizonSprite.class, "ballon", ScrollingLayer.class,
				"compositeBallon", PortraitSprite.class, "touchemitter", TouchSpawner.class, "snowemitter", Sparkles.class,
				"clear", SolidColorLayer.class, "pathwalker", PathWalker.class, "blink", FlickerLayer.class,
				"pointcloud", EmptySprite.class, "particleClock", ClockSprite.class, "tilebackground", TiledBackground.class,
				"demo", PreferenceSprite.class };
		for (int i = 0; i < table.length; i += 2) {
			classes.put((String) table[i], (Class<?>) table[i + 1]);
		}
		Set<String> used = new HashSet<>();
		boolean add = false, antialias = false;
		for (String theme : new String[] { "scene1", "scene2" }) {
			NodeList objects = XmlHelper.parse(AppUtils.loadScene(RuntimeEnvironment.getApplication(), theme))
					.getElementsByTagName("object");
			for (int i = 0; i < objects.getLength(); i++) {
				Element el = (Element) objects.item(i);
				used.add(el.getAttribute("type"));
				SpriteNode node = SceneFactory.create(el);
				assertSame(classes.get(el.getAttribute("type")), node.getClass());
				if (node.paint != null) {
					// Records whether any paint blends with SCREEN and whether any paint
					// anti-aliases; both must occur somewhere in the two themes.
					add |= node.paint.getXfermode() != null && xfermode(node.paint) == PorterDuff.Mode.SCREEN.nativeInt;
					antialias |= node.paint.isAntiAlias();
				}
			}
		}
		// Every type in the table must appear in some shipped theme, and no other type may appear.
		assertEquals(classes.keySet(), used);
		assertTrue(add && antialias);
		assertNull(SceneFactory.create(element("<object type=\"spiral\"/>")));
	}

	@Test
	public void xorCodecRoundTripsWithUnpaddedMd5Keys() {
		// md5("") is d41d8cd98f00b204e9800998ecf8427e; bytes are written without zero padding
		assertEquals("d41d8cd98f0b24e980998ecf8427e", AppUtils.md5(""));
		// The key is the md5 of the theme name followed by the settings name. Decoding accepts the
		// encoded text with a newline appended, and another theme's key does not give the text
		// back.
		String key = AppUtils.md5("Morning" + "panoptica_settings");
		String encoded = XorCodec.encode("<scene/>\n", key);
		assertFalse(encoded.contains("scene"));
		assertEquals("<scene/>\n", XorCodec.decode(encoded + "\n", key));
		assertNotEquals("<scene/>\n", XorCodec.decode(encoded, AppUtils.md5("Evening" + "panoptica_settings")));
	}

	@Test
	public void loadChildrenRegistersMapsParentsAndInputListeners() {
		ArrayList sprites = new ArrayList(), touch = new ArrayList(), prefs = new ArrayList();
		AppState.touchHandlers = touch;
		AppState.preferenceListeners = prefs;
		// The snippet holds a map, a container with a nested touch emitter, a demo and an unknown
		// type.
		SceneFactory.loadChildren(element("<scene><map name=\"m\"><settings url=\"clouds\" cx=\"5\" cy=\"2\"/></map>"
				+ "<object type=\"pointcloud\"><childs><object type=\"touchemitter\" url=\"spark\" count=\"1\"/></childs></object>"
				+ "<object type=\"demo\" url=\"heart\" start=\"0\"/><object type=\"nothing\"/></scene>"), sprites, touch, prefs, null);
		// Only the container and the demo reach the top-level list. The map goes to
		// AppState.spriteMaps, the nested emitter stays a child, and the unknown type is dropped.
		assertEquals(2, sprites.size());
		assertTrue(AppState.spriteMaps.get("m") instanceof SpriteMap);
		SpriteNode container = (SpriteNode) sprites.get(0);
		assertSame(container, container.children.get(0).parent);
		// The nested emitter is still registered as a touch handler, and the demo is registered as
		// a preference listener.
		assertSame(container.children.get(0), touch.get(0));
		assertEquals(1, touch.size());
		assertSame(sprites.get(1), prefs.get(0));
		assertEquals(1, prefs.size());
		assertEquals(0x2, InputSource.TOUCH.getMask());
		assertFalse(InputSource.PREFS.matches(InputSource.TOUCH.getMask()));
	}

	@Test
	public void circleRegionContainsOnlyPointsStrictlyInside() {
		CircleRegion circle = new CircleRegion(element("<bounds type=\"circle\" x=\"0.5\" y=\"0.5\" radius=\"0.25\"/>"));
		// With centre (0.5, 0.5) and radius 0.25, the point (0.6, 0.6) is about 0.14 away and
		// inside. (0.75, 0.5) lies exactly on the edge and counts as outside, and (0.9, 0.5) is
		// 0.4 away.
		assertTrue(circle.contains(0.6f, 0.6f, null));
		assertFalse(circle.contains(0.75f, 0.5f, null));
		assertFalse(circle.contains(0.9f, 0.5f, null));
		// A circle read from an element with no attributes does not contain even (0, 0), and an
		// unknown bounds type gives null.
		assertFalse(new CircleRegion(element("<mask/>")).contains(0, 0, null));
		assertNull(SceneFactory.createBounds(element("<bounds type=\"square\" radius=\"1\"/>")));
	}

	@Test
	public void emittersReuseTheLowestFreeSlotAndStopWhenFull() {
		TouchSpawner spawner = (TouchSpawner) SceneFactory.create(element("<object type=\"touchemitter\" url=\"spark\" count=\"2\"/>"));
		// (160, 235) is the middle of the 320 by 470 screen, so the spawn point is at x 0.5.
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 235, 0);
		spawner.onTouch(move);
		spawner.onTouch(move);
		Particle first = spawner.particles[0], second = spawner.particles[1];
		assertEquals(0.5f, first.x, 0f);
		// Both slots are live, so there is no free index and a third touch replaces neither
		// particle.
		assertEquals(-1, spawner.nextFreeIndex());
		spawner.onTouch(move);
		assertSame(first, spawner.particles[0]);
		assertSame(second, spawner.particles[1]);
		first.alive = false;
		// A dead particle frees its slot again, but a DOWN event does not spawn into it.
		assertEquals(0, spawner.nextFreeIndex());
		spawner.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(spawner.particles[0].alive);

		Sparkles snow = (Sparkles) SceneFactory.create(element("<object type=\"snowemitter\" url=\"snowflake\" count=\"5\"/>"));
		// One update spawns all five flakes, each at a height in [0, 1) and a depth in [0, 3).
		snow.updatePosition(null, 0, 0);
		for (Particle p : snow.particles) {
			assertTrue(p.alive && p.y >= 0 && p.y < 1 && p.depth >= 0 && p.depth < 3);
		}
	}

	@Test
	public void particlesMoveWithTimeAndDieOrWrap() {
		BallisticParticle spark = new BallisticParticle();
		spark.spawnArc(0.5f, 0.5f, 0f, 0.1f, 0, 30);
		// turned at most 15 degrees either way
		assertTrue(spark.vy >= 0.1f * Math.cos(Math.PI / 12) - 1e-6);
		// One second after spawning, the spark is alive and its y has dropped below 0.5; nine
		// seconds later it is dead.
		AppState.lastUpdateTime += 1000;
		spark.update(null);
		assertTrue(spark.alive && spark.y < 0.5f);
		AppState.lastUpdateTime += 9000;
		spark.update(null);
		assertFalse(spark.alive);

		WaveParticle flake = new WaveParticle();
		flake.spawn(0.5f, 0.9f);
		AppState.lastUpdateTime += 2000;
		flake.update(null);
		// Two seconds after spawning at y 0.9, the flake is at y 0.1, and x has moved no more than
		// about 0.01 from 0.5.
		assertEquals(0.1f, flake.y, 1e-4f);
		assertEquals(0.5f, flake.x, 0.0101f);
	}

	@Test
	public void frameSetSizesFollowSpecsScreenAndParent() {
		Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		LayoutSpec[] layouts = { new LayoutSpec(), new LayoutSpec() };
		layouts[0].heightSpec = 0.5f;
		layouts[1].heightSpec = 0.5f;
		layouts[1].widthSpec = 0.25f;
		FrameSet set = new FrameSet(frame, layouts);
		// portrait: half the 470 px height; landscape: the width spec wins, a quarter of 470
		assertEquals(235f, layouts[0].height, 0f);
		// The width follows the 40 by 20 frame's aspect of 2: 235 times 2 gives 470, and the frame
		// is scaled to that width.
		assertEquals(470f, layouts[0].width, 0f);
		assertEquals(1f / 235, layouts[0].invHeight, 0f);
		// A quarter of 470 is 117.5, which is stored as 117.
		assertEquals(117f, layouts[1].width, 0f);
		assertEquals(470, set.getFrame().getWidth());

		LayoutSpec child = new LayoutSpec();
		child.parent = layouts[0];
		child.widthSpec = 0.5f;
		// With no bitmap, the child's width is half of its parent's 470, and the assertions expect
		// the height to equal it.
		FrameSet.computeSizes(null, new LayoutSpec[] { child });
		assertEquals(235f, child.width, 0f);
		assertEquals(235f, child.height, 0f);
	}

	@Test
	public void childrenArePlacedWithinTheirParentAndMoveByParallax() {
		BitmapLayer moon = (BitmapLayer) SceneFactory.create(element("<object type=\"ZSprite\" url=\"moon\"><layout>"
				+ "<position x=\"0.5\" y=\"0.5\" z=\"0.4\"/><size type=\"relative\" w=\"0.5\"/></layout><childs>"
				+ "<object type=\"ZSprite\" url=\"star\"><layout><position x=\"1\" y=\"0\"/><size/></layout></object>"
				+ "</childs></object>"));
		moon.initAll(RuntimeEnvironment.getApplication(), null, null);
		AppState.scrollOffset = 100;
		moon.update(null, 0);
		// the moon is 160 px wide, centred, shifted by z * scroll; the star (8 px) at its right edge
		assertEquals(160 - 80 - 40, moon.offsetX);
		SpriteNode star = moon.children.get(0);
		// The star is centred on its parent's right edge (x 1) and top edge (y 0), so half of its
		// 8 px width is taken off the parent's offset plus width.
		assertEquals(-4 + 160 + moon.offsetX, star.offsetX);
		assertEquals(-4 + moon.offsetY, star.offsetY);
	}

	@Test
	public void demoFadesInOnlyWithAPortrait() {
		PreferenceSprite demo = (PreferenceSprite) SceneFactory.create(element("<object type=\"demo\" url=\"heart\" start=\"500\"/>"));
		android.content.SharedPreferences prefs = AppState.wallpaperService.getSharedPreferences(AppState.getPrefsName(), 0);
		AppState.lastUpdateTime += 2000;
		// Two seconds in, with no portrait stored, the fade has not started.
		demo.onDraw(null);
		assertEquals(0, demo.paint.getAlpha());
		prefs.edit().putString("portrait_1", "/photo.jpg").commit();
		demo.onPreferenceChanged(prefs, "portrait_1");
		// Once the portrait is set, the alpha is 100 after 1300 ms, and two more seconds bring it
		// to the full 255.
		AppState.lastUpdateTime += 500 + 800;
		demo.onDraw(null);
		assertEquals(100, demo.paint.getAlpha());
		AppState.lastUpdateTime += 2000;
		demo.onDraw(null);
		assertEquals(255, demo.paint.getAlpha());
	}

	@Test
	public void cloudsPickFramesOfTheirLayerAndDrawSlowestFirst() throws Exception {
		SpriteMap map = new SpriteMap(element("<map name=\"clouds\"><settings url=\"clouds\" cx=\"5\" cy=\"2\"/></map>"));
		// The 5 by 2 sheet gives ten frames, numbered 0 to 9, and the last one is 20 px wide.
		map.load(RuntimeEnvironment.getApplication());
		assertEquals(20, map.frame(9).getWidth());
		CloudLayer layer = new CloudLayer(element("<object type=\"clouds\" z=\"2\" count=\"20\"/>"));
		// With z 2, every cloud takes a variant from 5 to 9 and a speed below 3, and the list is
		// ordered by non-decreasing speed.
		layer.onInit(null, null, null);
		float speed = 0;
		for (Cloud c : (ArrayList<Cloud>) field(CloudLayer.class, "clouds", layer)) {
			assertTrue(c.variant >= 5 && c.variant < 10);
			assertTrue(c.speed >= speed && c.speed < 3);
			speed = c.speed;
		}
	}

	private static Object field(Class<?> type, String name, Object of) throws ReflectiveOperationException {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	private static int xfermode(Paint paint) throws ReflectiveOperationException {
		// Reads the Porter-Duff mode number kept in the private porterDuffMode field of the
		// paint's Xfermode.
		return (Integer) field(android.graphics.Xfermode.class, "porterDuffMode", paint.getXfermode());
	}
}
