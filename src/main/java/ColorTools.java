/*
 * Recolors PNG image bytes by editing the palette chunk of a copy of the input. findPalette scans
 * for the palette chunk that comes before the image-data chunk and returns the palette data's
 * offset and length. Each palette transform then walks that data three bytes, one RGB entry, at a
 * time. updateCRC then recomputes the chunk CRC over the chunk type plus its data, and the caller
 * writes it big-endian into the four bytes after the data. A null image gives null, and when no
 * palette is found the unchanged copy is returned. getColorsFromImage works apart from this and
 * reads one pixel row of a decoded Image.
 */
import javax.microedition.lcdui.Image;

public final class ColorTools {
	/**
	 * The static block below fills this 256-entry lookup once. The field is declared above that
	 * block, so the array already exists when the block runs.
	 */
	private static int[] crcTable = new int[256]; // CRC缓存盒

	/**
	 * 替换调色板中的颜色为单一目标颜色
	 *
	 * @param image
	 *            byte[] 要做处理的源图像
	 * @param findColor
	 *            int 要被替换的颜色
	 * @param toColor
	 *            int 目标颜色
	 * @return byte[] 返回新的图像byte数组
	 */
	public static byte[] changePalette(byte[] image, int[] findColor,
			int toColor) {
		// Wrapping toColor in a one-element array makes changeColor fall back to that last element
		// for every findColor entry. With a null findColor, every palette entry is set to it.
		return changePalette(image, findColor, new int[] { toColor });
	}

	/**
	 * 调整图像色彩效果
	 *
	 * @param image
	 *            byte[] 要做处理的图像数据
	 * @param findColor
	 *            int[] 要被匹配的颜色
	 * @param toColor
	 *            int[] 目标颜色
	 * @return byte[] 新图像数据
	 */
	public static byte[] changePalette(byte[] image, int[] findColor,
			int[] toColor) {
		byte[] tmp = null;
		// A null toColor gives null because changeColor indexes it. A null findColor is allowed
		// and means recolor everything.
		if (image != null && toColor != null && image != null) {
			tmp = new byte[image.length];
			// All edits go to this copy, so the caller's array is left unchanged.
			System.arraycopy(image, 0, tmp, 0, image.length);

			int[] palleteLocation = findPalette(tmp);
			if (palleteLocation != null) {
				changeColor(tmp, palleteLocation[0], palleteLocation[1],
						findColor, toColor); // 修改颜色数据

				// The CRC covers the 4 chunk-type bytes just before the data plus the data itself.
				// For example, with start 41 and length 48 it covers bytes 37 to 88.
				int crc = updateCRC(tmp, palleteLocation[0] - 4,// 调用CRC检验，并把最新的crc更新到文件中
						palleteLocation[1] + 4);

				// The CRC is stored most significant byte first in the four bytes after the data.
				// With start 41 and length 48, byte 89 gets crc>>>24 and byte 92 gets crc>>>0.
				tmp[palleteLocation[0] - 1 + palleteLocation[1] + 4] = (byte) (crc >>> 0);
				tmp[palleteLocation[0] - 1 + palleteLocation[1] + 3] = (byte) (crc >>> 8);
				tmp[palleteLocation[0] - 1 + palleteLocation[1] + 2] = (byte) (crc >>> 16);
				tmp[palleteLocation[0] - 1 + palleteLocation[1] + 1] = (byte) (crc >>> 24);
			}
		}
		return tmp;

	}

	/**
	 * 调整图片亮度
	 *
	 * @param image
	 *            byte[] 要处理的png图片，不能是jpg、gif等
	 * @param brightValue
	 *            int 要调整的亮度（0-100），大于100时不做变化。
	 * @return byte[]
	 */
	public static byte[] changeBright(byte[] image, int brightValue) {
		byte[] tmp;
		if (image == null) {
			tmp = null;
		} else {
			tmp = new byte[image.length];
			System.arraycopy(image, 0, tmp, 0, image.length);
			int[] palleteLocation = findPalette(tmp);
			if (palleteLocation != null) {
				short r, g, b;
				for (int i = palleteLocation[0]; i < palleteLocation[0]
						+ palleteLocation[1]; i += 3) {
					r = (short) (tmp[i] & 0xff);
					g = (short) (tmp[i + 1] & 0xff);
					b = (short) (tmp[i + 2] & 0xff);
					if (brightValue <= 100) {
						// Each channel is scaled by brightValue percent. For example, r=200 at 50
						// becomes 100, and 0 turns every entry black.
						tmp[i] = (byte) (r * brightValue / 100);
						tmp[i + 1] = (byte) (g * brightValue / 100);
						tmp[i + 2] = (byte) (b * brightValue / 100);
					}
				}
				// Above 100 neither the bytes nor the CRC are touched, so the result equals the
				// input.
				if (brightValue <= 100) {
					int crc = updateCRC(tmp, // 调用CRC检验，并把最新的crc更新到文件中
							palleteLocation[0] - 4, palleteLocation[1] + 4);

					tmp[palleteLocation[0] - 1 + palleteLocation[1] + 4] = (byte) (crc >>> 0);
					tmp[palleteLocation[0] - 1 + palleteLocation[1] + 3] = (byte) (crc >>> 8);
					tmp[palleteLocation[0] - 1 + palleteLocation[1] + 2] = (byte) (crc >>> 16);
					tmp[palleteLocation[0] - 1 + palleteLocation[1] + 1] = (byte) (crc >>> 24);
				}
			}
		}
		return tmp;
	}

	/**
	 * 合成图像透明度
	 *
	 * @param image
	 *            byte[] 要做处理的图像数据
	 * @param findColor
	 *            int[] 寻找颜色
	 * @param blendColor
	 *            long 混合的颜色
	 * @return byte[]
	 */
	public static byte[] alphaBlend(byte[] image, int[] findColor,
			long blendColor) {
		byte[] tmp;
		if (image == null) {
			tmp = null;
		} else {
			tmp = new byte[image.length];
			System.arraycopy(image, 0, tmp, 0, image.length);
			int[] palleteLocation = findPalette(tmp);
			if (palleteLocation != null) {
				// blendColor is ARGB in its low 32 bits. After the 0xFF mask, the choice of >>> or
				// >> makes no difference.
				short blendAlpha = (short) ((blendColor >>> 24) & 0xFF);
				short blendR = (short) ((blendColor >> 16) & 0xFF);
				short blendG = (short) ((blendColor >> 8) & 0xFF);
				short blendB = (short) (blendColor & 0xFF);

				short findR, findG, findB, r, g, b;
				for (int i = palleteLocation[0]; i < palleteLocation[0]
						+ palleteLocation[1]; i += 3) {
					r = (short) (tmp[i] & 0xff);
					g = (short) (tmp[i + 1] & 0xff);
					b = (short) (tmp[i + 2] & 0xff);

					// Only entries whose RGB exactly equals some findColor (its top byte is masked
					// off) are blended. The break stops after the first match.
					if (findColor != null) { // 限制颜色
						for (int j = 0; j < findColor.length; j++) {
							findR = (short) ((findColor[j] & 0xff0000) >> 16);
							findG = (short) ((findColor[j] & 0xff00) >> 8);
							findB = (short) (findColor[j] & 0xff);
							if (findR == r && findG == g && findB == b) {
								// Mixes the entry toward the blend color by alpha/256. For
								// example, alpha 128, r=200, blendR=0 gives (127*200)>>8 = 99.
								tmp[i] = (byte) (((255 - blendAlpha) * r + blendR
										* blendAlpha) >> 8);
								tmp[i + 1] = (byte) (((255 - blendAlpha) * g + blendG
										* blendAlpha) >> 8);
								tmp[i + 2] = (byte) (((255 - blendAlpha) * b + blendB
										* blendAlpha) >> 8);
								break;
							}
						}
					} else {
						tmp[i] = (byte) (((255 - blendAlpha) * r + blendR
								* blendAlpha) >> 8);
						tmp[i + 1] = (byte) (((255 - blendAlpha) * g + blendG
								* blendAlpha) >> 8);
						tmp[i + 2] = (byte) (((255 - blendAlpha) * b + blendB
								* blendAlpha) >> 8);
					}
				}
				int crc = updateCRC(tmp, palleteLocation[0] - 4,// 调用CRC检验，并把最新的crc更新到文件中
						palleteLocation[1] + 4);
				// These are the same four positions as in changePalette, written here as start+len
				// through start+len+3.
				tmp[palleteLocation[0] + palleteLocation[1] + 3] = (byte) (crc >>> 0);
				tmp[palleteLocation[0] + palleteLocation[1] + 2] = (byte) (crc >>> 8);
				tmp[palleteLocation[0] + palleteLocation[1] + 1] = (byte) (crc >>> 16);
				tmp[palleteLocation[0] + palleteLocation[1]] = (byte) (crc >>> 24);
			}
		}
		return tmp;
	}

	/**
	 * 定位调色板区域
	 *
	 * @param image
	 *            byte[] 原始数据
	 * @return int[] int[0]:调色板位置，int[1]:调色板长度；在IDAT之前未找到时返回null
	 */
	private static int[] findPalette(byte[] image) {
		if (image != null) {
			// Each byte is compared as hex text. Bytes of 0x80 and above are negative, give
			// eight-character text and so never match.
			String[] sPLTE = { "50", "4c", "54", "45" };
			String[] sIDAT = { "49", "44", "41", "54" };
			int cnt = 0;

			int i = 0;
			// cnt counts consecutive matched bytes. Four of sPLTE returns the location, while four
			// of sIDAT returns null, since the palette must appear before that chunk.
			for (i = 0; i < image.length; i++) {
				if ((Integer.toHexString(image[i])).equals(sPLTE[cnt])) {
					cnt++;
					if (cnt >= sPLTE.length) {
						// i is the last type byte, so the data starts at i+1. The length is the 4
						// big-endian bytes at i-7..i-4, just before the type.
						int palleteStart = i + 1; // 调色版开始位置
						// 块长度位于块类型之前的4个字节
						int paletteLen = (((image[i - 3 - 4]) & 0xff) << 24)
								+ (((image[i - 3 - 3]) & 0xff) << 16)
								+ (((image[i - 3 - 2]) & 0xff) << 8)
								+ ((image[i - 3 - 1]) & 0xff);
						return new int[] { palleteStart, paletteLen };
					}
				} else if (((Integer.toHexString(image[i])).equals(sIDAT[cnt]))) {
					cnt++;
					if (cnt >= sIDAT.length) {
						return null;
					}
				} else if (cnt != 0) {
					cnt = 0;
				}
			}
		}
		return null;
	}

	/**
	 * 修改png数据颜色
	 *
	 * @param image
	 *            byte[]
	 * @param index
	 *            int
	 * @param length
	 *            int
	 * @param findColor
	 *            int[]
	 * @param toColor
	 *            int[]
	 */
	private static void changeColor(byte[] image, int index, int length,
			int[] findColor, int[] toColor) {
		// Both sides of the compare below are cast to byte, so equal RGB values match even when
		// they are above 127.
		byte r1, g1, b1; // 原始颜色的r、g、b
		byte r2, g2, b2; // 替换后颜色的r、g、b
		for (int i = index; i < index + length; i += 3) {
			if (findColor != null) { // 限制颜色
				for (int k = 0; k < findColor.length; k++) {
					r1 = (byte) ((findColor[k] & 0xff0000) >> 16);
					g1 = (byte) ((findColor[k] & 0xff00) >> 8);
					b1 = (byte) (findColor[k] & 0xff);
					// findColor[k] maps to toColor[k]. If toColor is shorter, the extra finds use
					// its last color, so find {A,B,C} with to {X} turns all three into X.
					if (k < toColor.length) {
						r2 = (byte) ((toColor[k] & 0xff0000) >> 16);
						g2 = (byte) ((toColor[k] & 0xff00) >> 8);
						b2 = (byte) (toColor[k] & 0xff);
					} else {
						r2 = (byte) ((toColor[toColor.length - 1] & 0xff0000) >> 16);
						g2 = (byte) ((toColor[toColor.length - 1] & 0xff00) >> 8);
						b2 = (byte) (toColor[toColor.length - 1] & 0xff);
					}

					if ((image[i] == r1) && (image[i + 1] == g1)
							&& (image[i + 2] == b1)) {
						image[i] = r2;
						image[i + 1] = g2;
						image[i + 2] = b2;
						break;
					}
				}

			} else { // 修改颜色不限制,直接修改所有颜色
				// With no findColor, every palette entry becomes toColor[0].
				r2 = (byte) (toColor[0] >> 16 & 0xFF);
				g2 = (byte) (toColor[0] >> 8 & 0xFF);
				b2 = (byte) (toColor[0] & 0xFF);
				image[i] = r2;
				image[i + 1] = g2;
				image[i + 2] = b2;

			}
		}
	}

	/**
	 * 把图像色彩调到灰度
	 *
	 * @param image
	 *            byte[] 原始图像数据
	 * @param findColor
	 *            int[] 要转为灰度的颜色，为null时转换全部颜色
	 * @return byte[] 新图像数据
	 */
	public static byte[] toGray(byte[] image, int[] findColor) {
		byte[] tmp;
		if (image == null) {
			tmp = null;
		} else {
			tmp = new byte[image.length];
			System.arraycopy(image, 0, tmp, 0, image.length);

			int[] palleteLocation = findPalette(tmp);
			if (palleteLocation != null) {
				int findR, findG, findB, r, g, b;
				int gray;
				for (int i = palleteLocation[0]; i < palleteLocation[0]
						+ palleteLocation[1]; i += 3) {
					r = (short) (tmp[i] & 0xff);
					g = (short) (tmp[i + 1] & 0xff);
					b = (short) (tmp[i + 2] & 0xff);

					if (findColor != null) { // 限制颜色
						for (int j = 0; j < findColor.length; j++) {
							findR = (short) ((findColor[j] & 0xff0000) >> 16);
							findG = (short) ((findColor[j] & 0xff00) >> 8);
							findB = (short) (findColor[j] & 0xff);
							if (findR == r && findG == g && findB == b) {
								// Weighted 3:6:1 luminance. For example, r=100, g=200, b=50 gives
								// (300+1200+50)/10 = 155 for all three channels.
								gray = (r * 3 + g * 6 + b) / 10;
								tmp[i] = (byte) gray;
								tmp[i + 1] = (byte) gray;
								tmp[i + 2] = (byte) gray;
								break;
							}
						}
					} else {
						gray = (r * 3 + g * 6 + b) / 10;
						tmp[i] = (byte) gray;
						tmp[i + 1] = (byte) gray;
						tmp[i + 2] = (byte) gray;
					}
				}
				int crc = updateCRC(tmp, palleteLocation[0] - 4,// 调用CRC检验，并把最新的crc更新到文件中
						palleteLocation[1] + 4);
				tmp[palleteLocation[0] + palleteLocation[1] + 3] = (byte) (crc >>> 0);
				tmp[palleteLocation[0] + palleteLocation[1] + 2] = (byte) (crc >>> 8);
				tmp[palleteLocation[0] + palleteLocation[1] + 1] = (byte) (crc >>> 16);
				tmp[palleteLocation[0] + palleteLocation[1]] = (byte) (crc >>> 24);
			}
		}
		return tmp;
	}

	/**
	 * 根据数据计算CRC校验值
	 *
	 * @param data
	 *            byte[] 原始数据
	 * @param off
	 *            int 开始位置
	 * @param len
	 *            int 长度
	 * @return int
	 */
	private static int updateCRC(byte[] data, int off, int len) {
		// Table-driven CRC-32 with an all-ones start value and a final inversion. Data bytes are
		// signed, but the & 0xff drops the sign-extended bits.
		int c = 0xffffffff;
		for (int n = 0; n < len; n++) {
			c = crcTable[ (c ^ data[off + n]) & 0xff] ^ (c >>> 8);
		}
		return c ^ 0xffffffff;
	}

	// 初始化CRC表
	static {
		int c, k;
		// Builds the CRC-32 table for the reflected polynomial. crcTable[n] is rewritten on each
		// of the 8 steps, so the value after the 8th step is what remains.
		for (int n = 0; n < 256; n++) {
			c = n;
			for (k = 0; k < 8; k++) {
				if ( (c & 1) == 1) {
					c = 0xedb88320 ^ (c >>> 1);
				} else {
					c >>>= 1;
				}
				crcTable[n] = c;
			}
		}
	}

	/**
	 * 获取图像中某一行的颜色，截止到该行最后一个不透明的像素。
	 *
	 * @param img
	 *            Image
	 * @param line
	 *            int 在图片中所在的横向线数
	 * @return int[]
	 */
	public static int[] getColorsFromImage(Image img, int line) {
		int[] returnValue = (int[]) null;
		if (img != null) {
			int[] tmp = new int[img.getWidth()];
			img.getRGB(tmp, 0, img.getWidth(), 0, line - 1, img.getWidth(), 1);
			int lastIndex = 0;
			// Scans from the right for the last pixel with nonzero alpha. A fully transparent row
			// leaves lastIndex at 0, so the result still holds one pixel.
			for (int i = tmp.length - 1; i >= 0; i--) {
				if ( (tmp[i] & 0xff000000) != 0) {
					lastIndex = i;
					break;
				}
			}
			returnValue = new int[lastIndex + 1];
			System.arraycopy(tmp, 0, returnValue, 0, returnValue.length);

			return returnValue;
		}
		return returnValue;
	}
}
