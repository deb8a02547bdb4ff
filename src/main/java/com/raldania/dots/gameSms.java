/*
 * Runs an in-game SMS purchase flow for a MIDlet, plus a digit-entry page used for a score upload.
 * GoSmsPage picks a prompt by id, builds the message code and channel from the bundled /w.w
 * config, and sets showSms. keyPressedSmsPage and drawSmsPage then act on smsState. That state
 * moves from SMS_ASK to SMS_SEND when startSending starts an SmsSender thread, and on to
 * SMS_SUCCESS or SMS_FAIL through smsResult. backToApp hands the outcome to GameMIDlet.ge
 * according to SmsID and clears showSms; since state lives in public and static fields, ts must be
 * rebuilt whenever smsState changes.
 */
package com.raldania.dots;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.ScoreEncoder;
import unnamed.SmsSender;
import unnamed.Startup;
import unnamed.UiStrings;

public class gameSms extends MIDlet
{

	public static final int		trans	= 10;

	public Font				smsFont	= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public int					TXT_H		= smsFont.getHeight();
	public int					TXT_W		= smsFont.stringWidth("瑞");
	/**
	 * Index into SMS_INFO and successMsgs and the key for getPayMode and backToApp; 0 to 4 come
	 * from prompts, and -1 marks a direct send with no prompt.
	 */
	public int					SmsID		= 0;
	/**
	 * Holds one of the SMS_* constants below; both drawing and key handling switch on it.
	 */
	public int					smsState	= 0;

	public static final int			SMS_ASK			= 0;
	public static final int			SMS_SEND		= 1;
	public static final int			SMS_FAIL		= 2;
	public static final int			SMS_SUCCESS	= 3;

	public static int NUM_NITRO_BOOST = 1;
	public static int NUM_FIX_IT = 1;
	public static int NUM_SOLID = 1;

	public static boolean			isOfficeVersion		= false;
	public int					page_width				= 0;
	public int					page_height				= 0;
	public int					menuLogoH				= TXT_H * 2;

	public static byte activeTime = 0;
	
	/**
	 * Set true by GoSmsPage once the page is ready and cleared at the end of backToApp.
	 */
	public static boolean showSms = false;

	public String				sendingMsg				= "短信发送中，请等待...";
	public String				failMsg					= "发送失败，请重试。";
	public String[]			successMsgs				= {
			"购买成功，请继续游戏。当某个4方框已经画上了2条线，请选择其他方框。",
			"购买成功，请继续游戏。如果所有的4方框都有了2条线，最好是对方组成一个方框，你能组成2个或更多个方框。",	
			"购买成功，请继续游戏。当出现狂热状态一定要按相对应的左软键或右软键才能发挥特技",
			"购买成功，请继续游戏。当某个4方框已经画上了2条线，请选择其他方框。",
			"购买成功，请继续游戏。如果所有的4方框都有了2条线，最好是对方组成一个方框，你能组成2个或更多个方框。",	
			"购买成功，请继续游戏。当出现狂热状态一定要按相对应的左软键或右软键才能发挥特技",
			"购买成功，请继续游戏。",
			"购买成功，请继续游戏。"};

	public String			smsCode;
	public String			smsChannel				= null;

	public static final String[]	SMS_INFO				=
	{
			"亲爱的玩家，试玩结束，点击“确定”，发送2条短信(1元/条，不含通信费,共计2元)可继续体验游戏，一次激活永久使用。客服电话：010-12345678",
			"亲爱的玩家，点击“确定”，发送1条短信(1元/条，不含通信费)可使你招数发挥到极点，天下无敌，盖世无双。一次激活永久使用.客服电话：010-12345678",
			"亲爱的玩家，没有生命值了，点击“确定”，发送1条短信(1元/条，不含通信费)可原地恢复您的生命与对方继续决战，另外免费成为狂热状态，此状态可发挥大招。客服电话：010-12345678",
			"亲爱的玩家，点击“确定”，发送1条短信(1元/条，不含通信费)可开启此角色，一次激活永久使用。客服电话：010-12345678",
			"亲爱的玩家，点击“确定”，发送1条短信(1元/条，不含通信费)可快速战胜对手，与下一个角色进行挑战。另外生命值，能量全恢复。客服电话：010-12345678", };

	public static TxtShow	ts = null;

	public char[]				QQ_NUM				= null;
	public int					QQ_CURSOR			= 0;
	public final int			QQ_MAXNUM			= 13;
	public int					FIELD_WIDTH			= 0;
	public int					FIELD_HEIGHT		= 0;
	public int					CHAR_WIDTH			= 0;
	public int					CHAR_HEIGHT			= 0;
	public String				qq		= null;
	public boolean				IsCancel			= false;

	private static String	gameId		= null;
	private static String	fileTag		= null;
	private static String	codePrefix		= "YX";
	private static int		appId  		= 106613880;

	public static boolean  enterQQ  = false;

	public gameSms()
	{
		Startup.init();
		// The page uses a fixed 128x160 size regardless of the actual display.
		page_width = 128;
		page_height = 160;
		menuLogoH = TXT_H * 2;
	}

	/**
	 * Reads the bundled config and sets fileTag, falling back to "NOFILE" when it is missing.
	 */
	private void loadConfig() {
		String config = this.readConfig();
		if (config != null) {
			fileTag = config ;
		} else {
			// With no config both fileTag and gameId become "NOFILE", so with the default
			// codePrefix a purchase with id 1 gets the code "YXNOFILEPM12".
			fileTag = gameId = "NOFILE";
		}
	}

	/**
	 * Opens the /w.w resource, stores gameId, codePrefix and appId, and returns the built payload string, if any.
	 *
	 * @return config string
	 */
	private String readConfig() {
		String raw = null;
		InputStream config = this.getClass().getResourceAsStream("/w.w");
		DataInputStream configstream = new DataInputStream(config);
		if (config != null) {
			try {
				// The resource must hold, in order, three ints, a UTF string and one int; the
				// first three build raw, so 7, 3 and 9 give "G7W3PS9".
				gameId = String.valueOf((int)configstream.readInt());
				raw = new StringBuffer().append("G").append(gameId).append("W")
						.append(configstream.readInt()).append("PS")
						.append(configstream.readInt()).toString();
				// An IOException here or later leaves raw already built, while codePrefix and
				// appId keep their earlier values.
				codePrefix = configstream.readUTF();
				appId = configstream.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					configstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return raw;
	}

	public void GoSmsPage(int id)
	{
		SmsID = id;
		String payMode = getPayMode(SmsID);
		// loadConfig must run before the code is built, since it sets fileTag, codePrefix and
		// appId.
		loadConfig();
		smsChannel = String.valueOf(appId);
		smsCode = codePrefix + fileTag + "PM" + payMode;

		// For -1 getPayMode returns null, so the code ends in "PMnull"; the ask step is skipped
		// and sending starts at once.
		if (id == -1)
		{
			startSending();
			showSms = true;
			return;
		}
		smsState = SMS_ASK;
		// The visible line count is (160 - 2*menuLogoH) / UiStrings.lineHeight; with menuLogoH at
		// 2*TXT_H and TXT_H of 12, that is 112 divided by the line height.
		ts = new TxtShow(SMS_INFO[SmsID],
				page_width - 32,
				TXT_H,
				(160 - menuLogoH * 2)
						/ UiStrings.lineHeight,
				smsFont, false);
		ts.setStyle((byte) 0, 0xffffff, 0xffffff, 1);
		// Shown only once its text is ready: the page may be painted from another thread.
		showSms = true;
	}

	/**
	 * Maps each prompt id 0 to 4 to its two-digit pay mode; any other id, including -1, returns
	 * null.
	 */
	public String getPayMode(int id)
	{
		String payModeCode = null;
		switch (id)
		{
			case 0 :
				payModeCode = "14";
				break;
			case 1 :
				payModeCode = "12";
				break;
			case 2 :
				payModeCode = "16";
				break;
			case 3 :
				payModeCode = "21";
				break;
			case 4 :
				payModeCode = "25";
				break;
		}
		return payModeCode;
	}

	public void keyPressedSmsPage(int i)
	{
		System.out.println("key : " + i);
		switch (smsState)
		{
			case SMS_ASK :
				// -6, -5 and key '5' (code 53) start the send; -7, drawn as the right-hand "返回",
				// leaves without a purchase.
				if ((i == -6) || (i == -5) || (i == 53))// center key
					startSending();

				else if (i == -7)
					backToApp(false);

				else if ((i == -1) || (i == 50))
					GameEngine.scrollMenu(
							ts,
							ts.lineCount, true, false);

				else if ((i == -2) || (i == 56))
					GameEngine.scrollMenu(ts,
							ts.lineCount, false, true);

				return;
			// A failed send accepts the same keys as the prompt, so confirming retries with the
			// same channel and code.
			case SMS_FAIL :
				if ((i == -6) || (i == -5) || (i == 53))// center key
					startSending();

				else if (i == -7)
					backToApp(false);

				else if ((i == -1) || (i == 50))
					GameEngine.scrollMenu(
							ts,
							ts.lineCount, true, false);

				else if ((i == -2) || (i == 56))
					GameEngine.scrollMenu(ts,
							ts.lineCount, false, true);
				break;
			// After success there is no confirm action; -7 returns and reports success to
			// backToApp.
			case SMS_SUCCESS :
				if (i == -7)
					backToApp(true);

				else if ((i == -1) || (i == 50))
					GameEngine.scrollMenu(
							ts,
							ts.lineCount, true, false);
				else if ((i == -2) || (i == 56))
					GameEngine.scrollMenu(ts,
							ts.lineCount, false, true);

				break;
			// While SMS_SEND is active every key is ignored until smsResult changes the state.
			default :
				break;
		}
	}

	public void drawSmsPage(Graphics g)
	{

		g.setFont(smsFont);
		g.setColor(0x000000);
		g.fillRect(0, 0, page_width, page_height);
		// drawInfo paints ts, not the string passed in, so ts must already hold the text for the
		// current state.
		switch (smsState)
		{
			case SMS_ASK :
				drawInfo(g, SMS_INFO[SmsID]);
				drawSoftKeyLabel(g, "确定", "返回");
				break;
			case SMS_SEND :

				drawInfo(g, sendingMsg);
				// No labels while sending, matching the keys ignored in that state.
				drawSoftKeyLabel(g, null, null);
				break;
			case SMS_FAIL :
				drawInfo(g, failMsg);
				drawSoftKeyLabel(g, "重试", "返回");
				break;
			case SMS_SUCCESS :
				drawInfo(g, successMsgs[SmsID]);
				drawSoftKeyLabel(g, null, "返回");
				break;
		}
	}

	public void drawInfo(Graphics g, String s)
	{
			GameMIDlet.ge.view.drawTiledBackground(g, 0, 1);
			g.setClip(0, 0, page_width, page_height);
			// With the constructor's menuLogoH of 2*TXT_H the text starts at y = menuLogoH; any
			// other value adds one more text line of space.
			int y = menuLogoH + TXT_H;
			if (menuLogoH == TXT_H * 2)
				y = menuLogoH;
			// The scroll indicator appears only when the text wraps to more than one line.
			if (ts.lineCount > 1)
				GameScreen.drawTextIndicatorAt(g, ts, y);
			ts.draw(g, 8, y);
	}

	public void drawSoftKeyLabel(Graphics g, String leftLabel, String rightLabel)
	{
			g.setColor(0xffffff);
			// A null label is skipped, leaving that corner blank.
			if (leftLabel != null)
				g.drawString(leftLabel, 0, page_height, Graphics.BOTTOM
						| Graphics.LEFT);
			if (rightLabel != null)
				g.drawString(rightLabel, page_width, page_height,
						Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * This method is called when the sms page is over.
	 * 
	 * @param success true if sms payment was successful
	 */
	public void backToApp(boolean success)
	{
		// Only ids 0 to 4 act here; for -1, the direct send, only showSms is cleared.
		switch (SmsID)
		{
			// A finished trial needs nothing on success, since smsResult already recorded it; on
			// failure it returns to the menu.
			case 0 : // trial over
				if (!success)
					GameMIDlet.ge.returnToMenu();
				break;
			case 1 : // special moves
				if (success)
				{
					GameEngine.trageState = 2;
					GameMIDlet.ge.saveTrageState();
					GameMIDlet.ge.startSpecial();
				}
				
				break;
			// Revive decides the round either way: success restores the player, a refusal or
			// failure loses the round.
			case 2 : // revive
				if (success)
					GameMIDlet.ge.restorePlayer();
				else
					GameMIDlet.ge.loseRound();
				break;
			case 3 : // unlock character
				if (success)
					GameMIDlet.ge.unlockCharacter();
				break;
			case 4 : // skip to the next opponent
				if (success)
					GameMIDlet.ge.showResult();
				break;
		}

		showSms = false;
	}

	/**
	 * Shows the sending message and starts the thread that sends the sms.
	 */
	private void startSending() {
		// show sending msg
		smsState = SMS_SEND;
		// The sending text replaces ts before the thread starts, so a repaint during the send
		// shows it.
		ts = new TxtShow(sendingMsg, page_width - 32, TXT_H,
				(160 - menuLogoH * 2) / UiStrings.lineHeight,
				smsFont, false);
		ts.setStyle((byte) 0, 0xffffff, 0xffffff, 1);
		// start new thread to send
		Thread sender = new Thread(new SmsSender(this, smsChannel, smsCode));
		sender.start();
	}
	
	/**
	 * Receives the outcome of a send and moves to SMS_SUCCESS or SMS_FAIL with a matching ts; any
	 * exception falls back to SMS_FAIL without rebuilding ts.
	 */
	public void smsResult(boolean isSuccess) {
		try
		{
			if (isSuccess)
			{
				// The trial purchase takes two sends: startedFlag goes from any value other than 1
				// to 1 after the first, and to 2 after the second; only the second shows success.
				if (SmsID == 0)
				{
					if (GameEngine.startedFlag == 1)// second
					{
						GameEngine.startedFlag = 2;
						GameMIDlet.ge.saveStartFlag();
 						smsState = SMS_SUCCESS;
						ts = new TxtShow(successMsgs[SmsID], page_width - 32,
								TXT_H,
								(160 - menuLogoH * 2)
										/ UiStrings.lineHeight,
								smsFont, false);
						ts.setStyle((byte) 0, 0xffffff, 0xffffff, 1);
					} else
					{
						// startSending sets SMS_SEND and a new ts before the flag is saved, so the
						// page keeps showing the sending text for the second message.
						startSending();
						GameEngine.startedFlag = 1;
						GameMIDlet.ge.saveStartFlag();
					}
				} else
				{
					smsState = SMS_SUCCESS;
					ts = new TxtShow(successMsgs[SmsID], page_width - 32,
							TXT_H,
							(160 - menuLogoH * 2)
									/ UiStrings.lineHeight,
							smsFont, false);
					ts.setStyle((byte) 0, 0xffffff, 0xffffff, 1);
				}
			} else
			{
				// A failed trial purchase goes back to the menu and still switches to SMS_FAIL.
				if (SmsID == 0)
					GameMIDlet.ge.returnToMenu();

				smsState = SMS_FAIL;
				ts = new TxtShow(failMsg, page_width - 32, TXT_H,
						(160 - menuLogoH * 2) / UiStrings.lineHeight,
						smsFont, false);
				ts.setStyle((byte) 0, 0xffffff, 0xffffff, 1);
			}

		} catch (Exception e)
		{
			// ts is left as it was, so the failure page shows whatever text ts held before.
			smsState = SMS_FAIL;
			e.printStackTrace();
		}
	}

	public static int		gameScore	= 0;

	public int getGameScore()
	{
		gameScore = 0;
		gameScore = gameScore > 100 ? 100 : gameScore;
		return gameScore;
	}

	public void goQQPage()
	{
		// Starts with one '0' digit at the cursor; cells beyond the cursor are unset until the
		// cursor moves onto them.
		QQ_NUM = new char[QQ_MAXNUM];
		QQ_NUM[0] = '0';
		QQ_CURSOR = 0;
		CHAR_WIDTH = 11;
		CHAR_HEIGHT = smsFont.getHeight();
		// With 13 digits of 11 px plus 2 px spacing the field is 169 px wide, wider than the 128
		// px page.
		FIELD_WIDTH = QQ_MAXNUM * (CHAR_WIDTH + 2);
		FIELD_HEIGHT = CHAR_HEIGHT + 6;
	}

	public void drawQQPage(Graphics g)
	{
		try
		{
			g.setFont(smsFont);
			g.setClip(0, 0, page_width, page_height);

			g.setColor(0xffffff);
			// Draws digits 0 through QQ_CURSOR, each centred in its 13 px cell.
			for (int i = 0; i < QQ_CURSOR + 1; i++)
				g.drawChar(
						QQ_NUM[i],
						(page_width - FIELD_WIDTH) / 2 + (CHAR_WIDTH + 2) / 2
								+ i * (CHAR_WIDTH + 2),
						(page_height - FIELD_HEIGHT) / 2 + 3,
						Graphics.TOP | Graphics.HCENTER);

			Image arrow = null;

			try
			{
				// The arrow image is loaded on every paint; if loading fails arrow stays null and
				// drawImage throws, so the outer catch ends the paint.
				arrow = Image.createImage("/ah.png");

			} catch (Exception e)
			{
				e.printStackTrace();

			}

			// Each arrow is drawn through an 11x7 clip at the cursor cell: above the field the
			// image is shifted 11 px left so its columns 11 to 21 show, below it columns 0 to 10
			// show.
			g.setClip((page_width - FIELD_WIDTH) / 2 + QQ_CURSOR
					* (CHAR_WIDTH + 2) + 1, (page_height - FIELD_HEIGHT) / 2
					- 2 - 7, 11, 7);
			g.drawImage(arrow,
					(page_width - FIELD_WIDTH) / 2 + QQ_CURSOR
							* (CHAR_WIDTH + 2) + 1 - 11,
					(page_height - FIELD_HEIGHT) / 2 - 2 - 7, Graphics.TOP
							| Graphics.LEFT);

			g.setClip((page_width - FIELD_WIDTH) / 2 + QQ_CURSOR
					* (CHAR_WIDTH + 2) + 1, (page_height - FIELD_HEIGHT) / 2
					+ FIELD_HEIGHT + 2, 11, 7);
			g.drawImage(arrow,
					(page_width - FIELD_WIDTH) / 2 + QQ_CURSOR
							* (CHAR_WIDTH + 2) + 1,
					(page_height - FIELD_HEIGHT) / 2 + FIELD_HEIGHT + 2,
					Graphics.TOP | Graphics.LEFT);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void keyPressedQQPage(int i)
	{
		switch (i)
		{
			case -3 :
				// Moving left shortens the number, since getQQString reads only up to QQ_CURSOR.
				if (QQ_CURSOR > 0)
					QQ_CURSOR--;
				return;

			case -4 :
				// Moving right adds a new '0' digit, so a digit left behind by moving back is
				// reset; the number holds at most 13 digits.
				if (QQ_CURSOR < QQ_MAXNUM - 1)
					QQ_NUM[++QQ_CURSOR] = '0';
				return;
			case -1 :
				// Digits stay within '0' to '9'; pressing past either end does nothing.
				if (QQ_NUM[QQ_CURSOR] > '0')
					QQ_NUM[QQ_CURSOR]--;
				return;
			case -2 :
				if (QQ_NUM[QQ_CURSOR] < '9')
					QQ_NUM[QQ_CURSOR]++;
				return;
		}
	}

	public void keyPressedUpdataPage(int i)
	{
		switch (i)
		{
			case -6 :
			case -5 :
				System.out.println(getQQString());
				submitScore(getQQString());
				return;
		}

	}

	public String getQQString()
	{
		if (IsCancel)
			return "0";
		else
			return new String(QQ_NUM, 0, QQ_CURSOR + 1);
	}

	/**
	 * 
	 * @param qqno the entered QQ number
	 */
	private void submitScore(final String qqno)
	{
		String scoreP1 = new ScoreEncoder().encode(String.valueOf(getGameScore()));
		// Keeps the first two and last two characters of the encoded score, so "ABCDEF" becomes
		// "ABEF"; the encoded string needs at least two characters.
		String scoreP2 = scoreP1.substring(0, 2)
				+ scoreP1.substring(
						scoreP1.length() - 2, scoreP1.length());
		String initMsg = "66 65 005 " + qqno + " " + getGameScore() + " " + scoreP2 + "#Z600";
		enterQQ = true ;
		// GoSmsPage(-1) sends right away without the prompt step.
		GoSmsPage(-1);
	}

	public void startApp()
	{

	}

	public void pauseApp()
	{
	};

	public void destroyApp(boolean unconditional)
	{
	};

	public static int				scrollIndex		= -3;

	/**
	 * Scrolls the text 3 px left per call; once its right end passes x 0 it restarts from
	 * disScreen. The current frame still draws at the old x, so the next one starts at disScreen -
	 * 3.
	 */
	public static void showScrollText(Graphics g, int y, int disScreen)
	{
		String str = "过关后可查看QQ游戏积分，并免费上传最高积分！";

		int x = scrollIndex;
		Font ft = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(ft);
		if ((x + ft.stringWidth(str)) < 0)
			scrollIndex = disScreen;
		g.setColor(0xffffff);
		// Anchor 0 means TOP|LEFT in MIDP, so the text sits one font height above y.
		g.drawString(str, x, y - ft.getHeight(), 0);
		scrollIndex -= 3;
	}

	/**
	 * Reset all Interactive data
	 */
	public static void resetData() {
		// Sets each of the three counters back to 1, logging the values before and after.
		System.out.println("reset begin:" + NUM_NITRO_BOOST + "," + NUM_FIX_IT
				+ "," + NUM_SOLID);
		NUM_NITRO_BOOST = 1;
		NUM_FIX_IT = 1;
		NUM_SOLID = 1;
		System.out.println("reset end:" + NUM_NITRO_BOOST + "," + NUM_FIX_IT
				+ "," + NUM_SOLID);
	}
	
}
