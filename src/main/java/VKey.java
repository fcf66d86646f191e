/*
 * Draws an on-screen pad (four arrows plus OK and cancel) over a finished game-screen image and
 * turns touches into key codes for SceneCanvas. init must run before drawing or touch handling: it
 * sets the screen size, loads the images and builds each touch rectangle as {x, y, width, height}.
 * The y offsets and the OK/cancel x offsets are added to the screen height or width, so negative
 * values count from the bottom or right edge, while the pad's x is measured from the left.
 * drawVKpad reads SceneCanvas.self.pressedKey, the pointer methods call keyPressedEx, and
 * pointerReleased clears the pressed set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VKey {
	public static byte maxVolume = 100;              //初始化最大音量
	//=====================================================位置
		static short fullScreenWidth = 480;
		/**
		 * Default height; init replaces it and the width from Config.screenSize when those values
		 * are positive.
		 */
		static short fullScreenHeight = 270;
		
		private static Image img_Four_Direction;
		private static Image img_up, img_down, img_left, img_right;
		/**
		 * Null until init builds them.
		 */
		private static short[] key_up_TouchArea, key_down_TouchArea, key_left_TouchArea, key_right_TouchArea;
		private static short x_Four_Direction = 80;
		/**
		 * With the default height of 270, the pad centre sits at (80, 190).
		 */
		private static short y_Four_Direction = -80;
		/**
		 * These flags gate drawing and the pointerPressed hit tests; pointerDragged does not check
		 * showFour_Direction.
		 */
		static boolean showFour_Direction = true;
		
		private static Image img_ok, img_cancel;
		private static short[] key_ok_TouchArea, key_cancel_TouchArea;
		/**
		 * With the 480x270 defaults, OK is centred at (425, 190) and cancel at (350, 220).
		 */
		private static short x_ok = -55;
		private static short y_ok = -80;
		private static short x_cancel = -130;
		private static short y_cancel = -50;
		static boolean show_ok = true;
		static boolean show_cancel = true;
		
		//触屏点击未命中任何虚拟键时为true
		static boolean isFindPath;
		
		public static void init(){
			
			// The size is applied once and then cleared, so a later init keeps the size already
			// set.
			if(Config.screenSize != null){
				if(Config.screenSize[0]>0){
					fullScreenWidth = Config.screenSize[0];
				}
				if(Config.screenSize[1]>0){
					fullScreenHeight = Config.screenSize[1];
				}
				Config.screenSize = null;
			}
			img_Four_Direction = Tools.getImageByPath("/virtualkey/arbutton00a50.png");
			
			img_up = Tools.getImageByPath("/virtualkey/arbutton01a50.png");
			img_down = Tools.getImageByPath("/virtualkey/arbutton02a50.png");
			img_left = Tools.getImageByPath("/virtualkey/arbutton03a50.png");
			img_right = Tools.getImageByPath("/virtualkey/arbutton04a50.png");

			img_ok = Tools.getImageByPath("/virtualkey/ok.png");
			img_cancel = Tools.getImageByPath("/virtualkey/cancel.png");
			
			// Arrow boxes are 60 long by 50 wide. space is the gap between the pad centre and each
			// box.
			short[] area_w_h = {60, 50};
			short space = 20;
			// Up, at default size: x = 80-25 = 55, y = 270-80-20-60 = 110, 50 wide and 60 tall, so
			// it ends 20 above the centre at 190.
			key_up_TouchArea = new short[]{
				(short)(x_Four_Direction - area_w_h[1]/2), (short)(fullScreenHeight+y_Four_Direction - space - area_w_h[0]), area_w_h[1], area_w_h[0]
			};
			// Down starts 20 below the centre: y = 190+20 = 210.
			key_down_TouchArea = new short[]{
				(short)(x_Four_Direction - area_w_h[1]/2), (short)(fullScreenHeight+y_Four_Direction + space), area_w_h[1], area_w_h[0]
			};
			// Left: x = 80-20-60 = 0, y = 190-25 = 165, 60 wide and 50 tall.
			key_left_TouchArea = new short[]{
				(short)(x_Four_Direction - space - area_w_h[0]), (short)(fullScreenHeight+y_Four_Direction - area_w_h[1]/2), area_w_h[0], area_w_h[1]
			};
			// Right starts 20 right of the centre, at x = 100.
			key_right_TouchArea = new short[]{
				(short)(x_Four_Direction + space), (short)(fullScreenHeight+y_Four_Direction - area_w_h[1]/2), area_w_h[0], area_w_h[1]
			};
			// A square centred on the button centre, using the image width for both sides.
			key_ok_TouchArea = new short[]{
					(short)(fullScreenWidth + x_ok - img_ok.getWidth()/2), (short)(fullScreenHeight + y_ok - img_ok.getWidth()/2), (short)img_ok.getWidth(), (short)img_ok.getWidth()
			};
			key_cancel_TouchArea = new short[]{
				(short)(fullScreenWidth+x_cancel - img_cancel.getWidth()/2), (short)(fullScreenHeight+y_cancel - img_cancel.getWidth()/2), (short)img_cancel.getWidth(), (short)img_cancel.getWidth()
			};
		}
		
		public static void drawVKpad(Graphics g, Image gameScreenImg){
			// With a null screen image nothing at all is drawn.
			if(gameScreenImg != null){
				g.drawImage(gameScreenImg, 0, 0, Graphics.TOP | Graphics.LEFT);
				
				if(showFour_Direction){
					// Only one arrow image is shown. Codes are checked in the order 1 (up), 6
					// (down), 2 (left), 5 (right), and the plain pad is shown when none is
					// pressed.
					if(Tools.intArrContain(SceneCanvas.self.pressedKey, 1)){
						g.drawImage(img_up, x_Four_Direction, fullScreenHeight+y_Four_Direction, Graphics.VCENTER | Graphics.HCENTER);
					}else if(Tools.intArrContain(SceneCanvas.self.pressedKey, 6)){
						g.drawImage(img_down, x_Four_Direction, fullScreenHeight+y_Four_Direction, Graphics.VCENTER | Graphics.HCENTER);
					}else if(Tools.intArrContain(SceneCanvas.self.pressedKey, 2)){
						g.drawImage(img_left, x_Four_Direction, fullScreenHeight+y_Four_Direction, Graphics.VCENTER | Graphics.HCENTER);
					}else if(Tools.intArrContain(SceneCanvas.self.pressedKey, 5)){
						g.drawImage(img_right, x_Four_Direction, fullScreenHeight+y_Four_Direction, Graphics.VCENTER | Graphics.HCENTER);
					}else{
						g.drawImage(img_Four_Direction, x_Four_Direction, fullScreenHeight+y_Four_Direction, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
				
				if(show_ok){
					g.drawImage(img_ok, fullScreenWidth+x_ok, fullScreenHeight+y_ok, Graphics.VCENTER | Graphics.HCENTER);
					if(Tools.intArrContain(SceneCanvas.self.pressedKey, 8)){
						g.drawImage(img_ok, fullScreenWidth+x_ok, fullScreenHeight+y_ok, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
				if(show_cancel){
					g.drawImage(img_cancel, fullScreenWidth+x_cancel, fullScreenHeight+y_cancel, Graphics.VCENTER | Graphics.HCENTER);
					if(Tools.intArrContain(SceneCanvas.self.pressedKey, Key.RIGHT_SOFT)){
						g.drawImage(img_cancel, fullScreenWidth+x_cancel, fullScreenHeight+y_cancel, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
				// Debug mode outlines each touch rectangle in red.
				if(Config.debug){
					g.setColor(0xff0000);
					g.drawRect(key_ok_TouchArea[0], key_ok_TouchArea[1], key_ok_TouchArea[2], key_ok_TouchArea[3]);
					g.drawRect(key_cancel_TouchArea[0], key_cancel_TouchArea[1], key_cancel_TouchArea[2], key_cancel_TouchArea[3]);
					g.drawRect(key_up_TouchArea[0], key_up_TouchArea[1], key_up_TouchArea[2], key_up_TouchArea[3]);
					g.drawRect(key_down_TouchArea[0], key_down_TouchArea[1], key_down_TouchArea[2], key_down_TouchArea[3]);
					g.drawRect(key_left_TouchArea[0], key_left_TouchArea[1], key_left_TouchArea[2], key_left_TouchArea[3]);
					g.drawRect(key_right_TouchArea[0], key_right_TouchArea[1], key_right_TouchArea[2], key_right_TouchArea[3]);
				}
			}
		}

		public static void pointerPressed(int x, int y){
			// Starts true, and every hit clears it, so it stays true only if the touch hit no
			// shown button.
			isFindPath = true;
			// The touch is passed as a box at (x, y) with width and height 0.
			short[] touchArea = new short[4];
			touchArea[0] = (short)x;
			touchArea[1] = (short)y;

			if(showFour_Direction){
				// Separate ifs rather than else-if, so every rectangle that matches fires its key.
				if(Tools.checkBoxInter(key_up_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(1);
					isFindPath = false;
				}
				if(Tools.checkBoxInter(key_down_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(6);
					isFindPath = false;
				}
				if(Tools.checkBoxInter(key_left_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(2);
					isFindPath = false;
				}
				if(Tools.checkBoxInter(key_right_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(5);
					isFindPath = false;
				}
			}
			if(show_ok){
				if(Tools.checkBoxInter(key_ok_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(8);
					isFindPath = false;
				}
			}
			if(show_cancel){
				if(Tools.checkBoxInter(key_cancel_TouchArea, touchArea)){
					SceneCanvas.self.keyPressedEx(Key.RIGHT_SOFT);
					isFindPath = false;
				}
			}
		}
		public static void pointerDragged(int x, int y){
			short[] touchArea = new short[4];
			touchArea[0] = (short)x;
			touchArea[1] = (short)y;
			
			// An else-if chain: the first matching arrow wins. Entering a new arrow clears the
			// pressed set before pressing it, so sliding from one arrow to another switches
			// direction. Staying on the same arrow does nothing, and OK and cancel are not
			// tracked.
			if(Tools.checkBoxInter(key_up_TouchArea, touchArea)){
				if(!Tools.intArrContain(SceneCanvas.self.pressedKey, 1)){
					SceneCanvas.self.pressedKey = null;
					SceneCanvas.self.keyPressedEx(1);
				}
			}else if(Tools.checkBoxInter(key_down_TouchArea, touchArea)){
				if(!Tools.intArrContain(SceneCanvas.self.pressedKey, 6)){
					SceneCanvas.self.pressedKey = null;
					SceneCanvas.self.keyPressedEx(6);
				}
			}else if(Tools.checkBoxInter(key_left_TouchArea, touchArea)){
				if(!Tools.intArrContain(SceneCanvas.self.pressedKey, 2)){
					SceneCanvas.self.pressedKey = null;
					SceneCanvas.self.keyPressedEx(2);
				}
			}else if(Tools.checkBoxInter(key_right_TouchArea, touchArea)){
				if(!Tools.intArrContain(SceneCanvas.self.pressedKey, 5)){
					SceneCanvas.self.pressedKey = null;
					SceneCanvas.self.keyPressedEx(5);
				}
			}
		}
		public static void pointerReleased(int x, int y){
			// Any release clears every pressed key, wherever it happens.
			SceneCanvas.self.pressedKey = null;
		}
}
