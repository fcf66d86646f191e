/*
 * Floating signed number, or a single word image for BLIT_WORD, drawn over a battle unit; it rises
 * in place or hops sideways along a fixed arc, then hides itself. The constructor picks the sprite
 * sheet and motion and updates shared hit statistics, move advances its life each tick, and paint
 * draws it at the current offset. The static helpers grow and shrink the arrays that hold these
 * objects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BloodNumber {

	static final byte BLIT_WORD = 0, BLIT_NUM = 1, BLIT_BIGNUM = 2, BLIT_blue = 3;
	static final byte BLMT_UP = 0, BLMT_RIGHTJUMP = 1, BLMT_LEFTJUMP = 2;
	boolean visible;
	static int maxBloodNumber;

	private int bldNum;
	private byte imgType;
	private Image numberImg;
	private short x;
	private short y;
	private byte frameCount;
	private short totalFrame = 10;
	private byte moveType;
	private byte moveV = 2;
	private byte[] offx = new byte[] { 0, 3, 6, 9, 12, 15, 18 };
	private byte[] offy = new byte[] { 0, 6, 12, 18, 24, 28, 32 };

	public BloodNumber( int blood, int moveType, int imgType, int x, int y,
			boolean isTeam ) {
		// Only damage to non-team units counts: maxBloodNumber keeps the largest magnitude, so -80
		// then -120 leaves 120, and each such hit increments the battle counter.
		if ( !isTeam && blood < 0 ) {// 非队伍方且为负值(减血)
			if ( -blood > BloodNumber.maxBloodNumber )// 飘扣血最大值
				BloodNumber.maxBloodNumber = -blood;
			Battle.count_batter += 1;
		}
		this.bldNum = blood;
		this.imgType = ( byte ) imgType;
		this.x = ( short ) x;
		this.y = ( short ) y;
		if ( this.imgType == BLIT_WORD )// word
		{
			this.x -= 11;
			this.y -= 7;
		}
		this.frameCount = 0;
		this.moveType = ( byte ) moveType;
		if ( this.moveType != BLMT_UP ) {
			if ( !isTeam )
				this.moveType = BLMT_RIGHTJUMP;// 向右跳
			else
				this.moveType = BLMT_LEFTJUMP;// 向左跳
			// Jumps last exactly 7 advances, the length of offx and offy, so frameCount stays a
			// valid index.
			this.totalFrame = ( short ) offx.length;
		}
		if ( this.imgType == BLIT_BIGNUM ) {
			this.numberImg = Pool.getImageFromPool(
					"/battle/num08.png", 0 );
		} else if ( this.imgType == BLIT_NUM ) {
			this.numberImg = Pool.getImageFromPool( "/battle/num07.png",
					0 );
		} else if ( this.imgType == BLIT_WORD ) {
			this.numberImg = Pool.getImageFromPool( "/battle/miss01.png",
					0 );
		} else if ( this.imgType == BLIT_blue ) {
			// 蓝
			this.numberImg = Pool.getImageFromPool(
					"/battle/240btnum05.png", 0 );
		}
		this.visible = true;
	}

	public void paint( Graphics g ) {
		if ( visible ) {
			short imgx = x;
			short imgy = y;
			if ( moveType == BLMT_RIGHTJUMP ) {
				imgx = ( short ) ( x + offx[frameCount] );
				imgy = ( short ) ( y - offy[frameCount] );
			} else if ( moveType == BLMT_LEFTJUMP ) {
				imgx = ( short ) ( x - offx[frameCount] );
				imgy = ( short ) ( y - offy[frameCount] );
			}

			if ( numberImg != null ) {
				// 画数字
				if ( imgType != BLIT_WORD ) {
					// Cells are 1/12 of the sheet width and cell 11 is the plus sign. Example: a
					// 120-pixel sheet gives 10-pixel cells; for 35, if getNumberLength returns 2,
					// the plus starts at imgx-15 and the digits at imgx-5, centring 30 pixels.
					int w_numClip = numberImg.getWidth() / 12;
					int w_allNum = MyTools.getNumberLength( bldNum ) * w_numClip;
					int x_left = imgx - w_allNum / 2;

					if ( bldNum > 0 ) {
						x_left = imgx - ( w_allNum + w_numClip ) / 2;
						// 画+
						Tools.drawClipImg( g, numberImg, w_numClip,// +
								numberImg.getHeight(), 11, x_left, imgy,
								Graphics.BOTTOM | Graphics.LEFT );
					}
					// 画数字
					Tools.drawNumberImage( g, bldNum, x_left + w_numClip, imgy,
							numberImg, w_numClip, numberImg.getHeight(),
							Graphics.BOTTOM | Graphics.LEFT );
				} else// 画特殊字体
					g.drawImage( numberImg, imgx, imgy,
							Graphics.BOTTOM | Graphics.HCENTER );
			}
		}
	}

	public void move() {
		// Advances happen on even thread steps only; a rising number climbs 2 pixels each time, 20
		// over its 10 advances.
		if ( SceneCanvas.self.threadStep % 2 == 0 ) {
			frameCount++;
			if ( moveType == BLMT_UP )
				y -= moveV;
			if ( frameCount >= totalFrame ) {
				visible = false;
				frameCount = 0;
			}
		}
	}

	public static BloodNumber[] addToBloodNumberArr(
			BloodNumber[] bloodNumberArr, BloodNumber blood ) {
		BloodNumber[] tmp = null;
		if ( bloodNumberArr == null ) {
			tmp = new BloodNumber[] { blood };
		} else {
			tmp = new BloodNumber[bloodNumberArr.length + 1];
			System.arraycopy( bloodNumberArr, 0, tmp, 0, bloodNumberArr.length );
			tmp[tmp.length - 1] = blood;
		}
		return tmp;
	}

	public static BloodNumber[] removeOneFromBloodNumberArr(
			BloodNumber[] bloodNumberArr, int index ) {
		if ( bloodNumberArr == null || bloodNumberArr.length == 1 )
			return null;

		// Shifts entries left inside the passed array, then copies all but the last out; null or
		// one-element input returns null whatever index is.
		for ( int i = index; i < bloodNumberArr.length - 1; i++ )
			bloodNumberArr[i] = bloodNumberArr[i + 1];
		BloodNumber[] tmp = new BloodNumber[bloodNumberArr.length - 1];
		System.arraycopy( bloodNumberArr, 0, tmp, 0, bloodNumberArr.length - 1 );
		return tmp;
	}
}
