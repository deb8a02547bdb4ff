/*
 * Tests the game end to end through the Phone harness, as simulated keys, menu choices and waits
 * on engine fields. The first test walks through many screens with standard output and error
 * captured. It then fails if any printed line holds one of the given markers, or a stack frame
 * from GameScreen.draw, GameEngine.paint or gameSms.draw. The other tests check three things. A
 * palette rewrite by ImagePalette keeps a PNG decodable. A region of 128 by 160 keeps its size,
 * although both numbers overflow a signed byte. Two players with the same character get
 * differently coloured sprites.
 */
package com.raldania.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.AnimatedSprite;
import unnamed.ImagePalette;
import unnamed.ResourceLoader;

public class ArtTest
{
	/** Waits for the screen, then for a few frames to be painted. */
	private static void see(GameEngine ge, int screen) throws Exception
	{
		// Reaching the screen number is not enough: gameSms.showSms must also be false.
		Phone.waitFor(() -> ge.screen == screen && !gameSms.showSms);
		// Gives the game loop time to paint the screen, so that any exception from drawing is
		// printed before the next step.
		Thread.sleep(200);
	}

	private static int pixel(Image image)
	{
		int[] rgb = new int[1];
		// Only the top-left pixel, as an ARGB int.
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	@Test
	public void everyScreenPaintsWithoutAnExceptionReachingTheCatchAlls() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Every byte goes both to the captured buffer and to the real console; the stream flushes
		// automatically.
		System.setOut(new PrintStream(new OutputStream()
		{
			public void write(int b)
			{
				printed.write(b);
				console.write(b);
			}
		}, true, "UTF-8"));
		// Standard error joins the capture, so printStackTrace output is checked as well.
		System.setErr(System.out);
		GameEngine ge = Phone.start();
		see(ge, 1);
		Phone.key(-5);
		see(ge, 2);
		Phone.key(-6);
		see(ge, 3);
		Phone.choose("选项");
		see(ge, 13);
		Phone.choose("游戏帮助");
		see(ge, 5);
		Phone.key(-7);
		Phone.choose("返回");
		Phone.choose("关于");
		see(ge, 6);
		Phone.key(-7);
		Phone.choose("退出游戏");
		see(ge, 8);
		Phone.key(-7);
		GameEngine.midlet.GoSmsPage(0);
		Phone.smsPage(0);
		see(ge, 12);
		Phone.choose("联赛模式");
		see(ge, 14);
		Phone.key(-3);
		Phone.key(-5);
		Phone.smsPage(3);
		Phone.pick(0);
		see(ge, 15);
		Phone.key(-5);
		see(ge, 19);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0 && ge.currentPlayer == 0);
		// Fields are set directly here and below to push the game into the next state without
		// playing a match.
		ge.points[0] = 100;
		Phone.key(-6);
		Phone.smsPage(1);
		Phone.key(42);
		Phone.smsPage(4);
		Phone.key(-7);
		see(ge, 17);
		Phone.choose("游戏帮助");
		see(ge, 18);
		Phone.key(-7);
		Phone.choose("保存并退出");
		see(ge, 10);
		Phone.key(-7);
		Phone.choose("返回游戏");
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0 && ge.currentPlayer == 0);
		// Zeroing playerHealth[1] leads to screen 16, which this test waits for.
		ge.playerHealth[1] = 0;
		see(ge, 16);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		ge.playerHealth[0] = 0;
		Phone.smsPage(2);
		see(ge, 16);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		// With level set to 5 and then a health of zero, the game goes on through screens 21 and
		// 22 before returning to 12.
		ge.level = 5;
		ge.playerHealth[1] = 0;
		see(ge, 16);
		Phone.key(-5);
		see(ge, 21);
		Phone.key(-5);
		see(ge, 22);
		Phone.key(-5);
		see(ge, 12);
		// Flushed so that everything printed is in the buffer before it is read.
		System.out.flush();
		for (String line : printed.toString("UTF-8").split("\n"))
		{
			assertFalse(line, line.contains("wrong wrong") || line.startsWith("Time = "));
			// These method names appear only in printed stack frames, so a match means an
			// exception from drawing reached a printout.
			assertFalse(line, line.contains("GameScreen.draw") || line.contains("GameEngine.paint") || line.contains("gameSms.draw"));
		}
	}

	@Test
	public void aRecolouredPlaceholderStillDecodesInTheNewColour() throws Exception
	{
		Phone.start();
		byte[] sprite = ResourceLoader.readBytes("tboy_anim.lqa");
		// ISO-8859-1 maps each byte to exactly one char, so the index found is the byte offset of
		// the PNG signature.
		int start = new String(sprite, "ISO-8859-1").indexOf("\u0089PNG");
		byte[] png = new byte[sprite.length - start];
		System.arraycopy(sprite, start, png, 0, png.length);
		assertEquals(0xc03030, pixel(Image.createImage(png, 0, png.length)) & 0xffffff);
		// The top byte 0x01 selects palette slot 1 and the low 24 bits 0x12ab34 are its new
		// colour; the next assert shows the top-left pixel uses that slot.
		ImagePalette.apply(png, new int[] {0x0112ab34});
		int recoloured = pixel(Image.createImage(png, 0, png.length));
		assertEquals(0x12ab34, recoloured & 0xffffff);
		// The alpha byte of the top-left pixel stays 0 after recolouring.
		assertEquals("still blank", 0, recoloured >>> 24);
	}

	@Test
	public void aScreenWideRegionKeepsItsSize() throws Exception
	{
		Phone.start();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// 128 and 160 are negative as Java bytes, so the asserts below show the sprite reads them
		// unsigned.
		data.write(new byte[] {1, 0, 0, (byte) 128, (byte) 160, 0, 0});
		data.write(ResourceLoader.readBytes("logo.png"));
		AnimatedSprite sprite = new AnimatedSprite(new DataInputStream(new ByteArrayInputStream(data.toByteArray())));
		assertEquals(128, sprite.getRegionWidth(0));
		assertEquals(160, sprite.getRegionHeight(0));
	}

	@Test
	public void theSecondOfTwoEqualCharactersTakesPalette1() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.toFreeVersus("双人游戏", 0);
		assertEquals(1, ge.sameType[1]);
		// image is private to AnimatedSprite, so it is read by reflection.
		Field image = AnimatedSprite.class.getDeclaredField("image");
		image.setAccessible(true);
		assertEquals(0xc03030, pixel((Image) image.get(ge.view.animPlayer1)) & 0xffffff);
		assertEquals(0x3030c0, pixel((Image) image.get(ge.view.animPlayer2)) & 0xffffff);
		// Two separate sprite objects, so recolouring one leaves the other's image as it was.
		assertTrue(ge.view.animPlayer1 != ge.view.animPlayer2);
	}
}
