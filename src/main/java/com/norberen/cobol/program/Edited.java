/*
 * Moves data into and out of edited fields. Each field is driven by descriptor bytes whose high
 * nibble is a position type and whose low nibble is a count. Alpha-edited moves copy source bytes
 * into data positions and write insertion bytes everywhere else; the DBCS variants write two bytes
 * per position. Numeric stores work right to left from display digits, or from integers first
 * rendered by Display, and then rewrite the leading zeros of floating strings. Loads walk an
 * edited field backwards, validate each position and rebuild a BigDecimal, giving zero when
 * validation fails. Paired entry points pick ed_ascii or ed_ebcdic through the E suffix.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.info.SettingsAttribute;
import com.norberen.cobol.runtime.core.CSData;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Every member is static and works on caller-owned arrays addressed by start offsets, so one array
 * can hold several fields side by side.
 */
public class Edited extends CSData {
	/**
	 * The two parallel tables are indexed by position type and by fixed offsets. Offsets 3 and 4
	 * bound a digit (3 is also ORed into digit values), 2 and 22 are the accepted and negative
	 * sign, 18–21 are the two-byte sign pairs, and 13 is the alternate fill.
	 */
	public static final byte[] ed_ascii  = { 0x20,0x20,0x2b,0x30,0x39,0x20,0x2d,0x20,0x20,0x2f,0x20,0x20,0x20,0x2a,0x20,0x20,0x2e,0x45,0x43,0x52,0x44,0x42,0x2d},
												 ed_ebcdic = { 0x40,0x40,0x4e,(byte)0xf0,(byte)0xf9,0x40,0x60,0x40,0x40,0x61,0x40,0x40,0x40,0x5c,0x40,0x40,0x4b,(byte)0xc5,(byte)0xc3,(byte)0xd9,(byte)0xc4,(byte)0xc2,0x60};

	/**
	 * Offsets into the sym array; the code reads sym[sstart + 0/1/2] directly, and sym_curr
	 * matches offset 2, which is read for currency positions.
	 */
	public static final int sym_dp    = 0,
											sym_comma = 1,
											sym_curr  = 2;

	/**
	 * An xpstat bit meaning the value must be printed rather than blanked; loadNumericEdited masks
	 * xpstat with 0x7cff, so this bit never reaches its flags.
	 */
	private static final int ps_dpfound  = 0x00010000;

	
	/**
	 * The four alpha-edited entry points differ only in the table used and in whether the source
	 * repeats once it runs out (the All forms).
	 */
	public static void moveAlphaToEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt)
	{
		moveAlphaEditedI(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, ed_ascii, false);
	}

	public static void moveAllAlphaToEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt)
	{
		moveAlphaEditedI(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, ed_ascii, true);
	}

	public static void moveAlphaToEditedE(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt)
	{
		moveAlphaEditedI(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, ed_ebcdic, false);
	}

	public static void moveAllAlphaToEditedE(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt)
	{
		moveAlphaEditedI(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, ed_ebcdic, true);
	}


	/**
	 * Decodes cnt descriptor bytes in order and writes one output byte per position; ctllen keeps
	 * the source length so the All mode can rewind. Because the outer loop is a do-while, at least
	 * one descriptor is processed even when cnt is 0.
	 */
	private static void moveAlphaEditedI(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, byte[] table, boolean all)
	{
		int reslen, didx, eidx, plen, ctllen;
		byte type, ch;

		reslen = dtlen;
		ctllen = reslen;
		didx = dstart;
		eidx = estart;

		do {
				ch = pic[pstart++];
				// The low nibble is the count minus one, so a byte with low nibble 3 fills four
				// positions.
				plen = ch & 0x0f;
				type = (byte)((ch >> 4) & 0x0f);

			do {
				switch (type) {

			default:
					// Inside a do-while, continue jumps to the count test, so an unknown type
					// writes nothing yet still uses up its count.
					continue;

				case 0:
				case 3:
				case 9:
					ch = table[type];
					break;		

				case 1:
				case 4:
				case 8:
					// reslen is the number of source bytes not yet copied; it goes negative on the
					// first data position after the source ends.
					reslen--;
					if (reslen < 0) {
						if (!all) {
							// source exhausted: the rest of this group is padded with spaces
							type = 0;
							ch = table[type];
							break;
						}
						// Rewinds to the start of the source. For example, dtlen 2 with bytes AB
						// and five data positions gives A B A B A.
						reslen = ctllen - 1;
						didx -= ctllen;
					}
					ch = dbuf[didx++];
					break;
				}

				ebuf[eidx++] = ch;
			} while (--plen >= 0);

		} while (--cnt > 0);
	}


	/**
	 * Mode bit 0 repeats the source when it runs out; mode bit 1 treats the source as already
	 * double-byte. The run unit is taken from objctl so DBCS.testdb can use it.
	 */
	public static void moveAlphaToDbcsEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, boolean fqb, IObjectControl objctl)
	{
		moveDbcsEdited(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, fqb, 0, RunUnit.getCurrentRunUnit(objctl));
	}

	public static void moveAllAlphaToDbcsEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, boolean fqb, IObjectControl objctl)
	{
		moveDbcsEdited(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, fqb, 1, RunUnit.getCurrentRunUnit(objctl));
	}

	public static void moveDbcsToDbcsEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, boolean fqb, IObjectControl objctl)
	{
		moveDbcsEdited(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, fqb, 2, RunUnit.getCurrentRunUnit(objctl));
	}

	public static void moveAllDbcsToDbcsEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, boolean fqb, IObjectControl objctl)
	{
		moveDbcsEdited(pic, pstart, dbuf, dstart, ebuf, estart, dtlen, cnt, fqb, 3, RunUnit.getCurrentRunUnit(objctl));
	}

	/**
	 * Each position produces two output bytes, either a fixed character widened by
	 * CodePage.getDBChar using fqb or a copied source pair.
	 */
	public static void moveDbcsEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, byte[] ebuf, int estart, int dtlen, int cnt, boolean fqb, int mode, RunUnit ru)
	{
		int reslen, didx, eidx, plen, ctllen;
		byte type, ch, nch;
		byte[] dac;

		reslen = dtlen;
		ctllen = reslen;
		didx = dstart;
		eidx = estart;

		do {
			ch = pic[pstart++];
			// Here the low nibble counts bytes, and plen drops by 2 per position. Low nibble 3
			// runs with plen 3, then 1, so it fills two positions or four bytes.
			plen = (ch & 0xf);
			type = (byte) ((ch >> 4) & 0xf);

			do {
				switch (type) {

				default:
					break;

				case 3:
					ch = '0';
					dac = CodePage.getDBChar(ch, fqb);
					ebuf[eidx++] = dac[0];
					ebuf[eidx++] = dac[1];
					break;

				case 0:
					ch = ' ';
					dac = CodePage.getDBChar(ch, fqb);
					ebuf[eidx++] = dac[0];
					ebuf[eidx++] = dac[1];
					break;

				case 9:
					ch = '/';
					dac = CodePage.getDBChar(ch, fqb);
					ebuf[eidx++] = dac[0];
					ebuf[eidx++] = dac[1];
					break;

				case 8:
					reslen--;
					if (reslen < 0) {
						// Without mode bit 0, a source that has run out pads each remaining data
						// position with a widened space.
						if ((mode&1)==0) {
							ch = ' ';
							dac = CodePage.getDBChar(ch, fqb);
							ebuf[eidx++] = dac[0];
							ebuf[eidx++] = dac[1];
							break;
						}
						reslen = ctllen - 1;
						didx -= ctllen;
					}
					ch = dbuf[didx++];
					// A pair is possible only while another source byte remains; the final single
					// byte always goes through getDBChar.
					if (reslen > 0) {
						nch = dbuf[didx];
						// When mode bit 1 is set or DBCS.testdb accepts the bytes from didx-1,
						// both bytes are consumed together, so reslen and didx advance by one
						// more.
						if (((mode&2)!=0) || DBCS.testdb(dbuf, didx-1, reslen+1, ru)) {
							// already a double-byte character: copy both bytes
							reslen--;
							didx++;
							ebuf[eidx++] = ch;
							ebuf[eidx++] = nch;
							break;
						}
					}
					dac = CodePage.getDBChar(ch, fqb);
					ebuf[eidx++] = dac[0];
					ebuf[eidx++] = dac[1];
					break;
				}

				plen -= 2;
			} while (plen >= 0);

		} while (--cnt > 0);
	}

	/**
	 * The low byte of xpstat is the descriptor length.
	 */
	public static void moveDisplayToEdited(byte[] dbuf, int dstart, int dlen, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, int maxlen)
	{
		int plen, i;

		plen = xpstat & 0xff;

		// Keeps only the rightmost maxlen source bytes: with dlen 7 and maxlen 5, dstart moves
		// forward by 2.
		if (maxlen < dlen) {
			dstart += (dlen - maxlen);
			dlen = maxlen;
		}

		// When bit 0x100 is set, ps_dpfound is added only if some source byte differs from the
		// compared constant; otherwise storeNumericEdited fills the whole field.
		if ((xpstat & 0x100) == 0x100) {
			for (i = 0; i < dlen; i++)
				if (dbuf[dstart+i] != 0x30) {
						xpstat |= ps_dpfound;
						break;
				}
		}
		else
			xpstat |= ps_dpfound;

		storeNumericEdited(pic, pstart, dbuf, dstart, dlen, ebuf, estart, eflen, plen, xpstat, sym, sstart, ed_ascii);

	}

	/**
	 * Same steps as moveDisplayToEdited, comparing against a different constant and using
	 * ed_ebcdic.
	 */
	public static void moveDisplayToEditedE(byte[] dbuf, int dstart, int dlen, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, int maxlen)
	{
		int plen, i;

		plen = xpstat & 0xff;

		if (maxlen < dlen) {
			dstart += (dlen - maxlen);
			dlen = maxlen;
		}

		if ((xpstat & 0x100) == 0x100) {
			for (i = 0; i < dlen; i++)
				if (dbuf[dstart+i] != (byte)0xf0) {
					xpstat |= ps_dpfound;
					break;
				}
		}
		else
			xpstat |= ps_dpfound;

		storeNumericEdited(pic, pstart, dbuf, dstart, dlen, ebuf, estart, eflen, plen, xpstat, sym, sstart, ed_ebcdic);

	}

	public static void store32bitNumericEdited(int sval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart)
	{
		store32bitNumericEdited(sval, ebuf, estart, eflen, pic, pstart, xpstat, sym, sstart, ed_ascii);
	}

	public static void store32bitNumericEditedE(int sval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart)
	{
		store32bitNumericEdited(sval, ebuf, estart, eflen, pic, pstart, xpstat, sym, sstart, ed_ebcdic);
	}

	/**
	 * Renders the integer into a temporary digit buffer sized by getndig, with table[3] passed to
	 * Display; the flag bits it returns are merged into xpstat for the edit.
	 */
	private static void store32bitNumericEdited(int sval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, byte[] table)
	{
		int plen, ndigs, xpstat2;
		byte[] dbuf;

		plen = xpstat & 0xff;
		ndigs = getndig(pic, pstart, plen);
		dbuf = new byte[ndigs];
		xpstat2 = Display.store32bitI(sval, dbuf, 0, ndigs, table[3]);

		storeNumericEdited(pic, pstart, dbuf, 0, ndigs, ebuf, estart, eflen, plen, xpstat|xpstat2, sym, sstart, table);
	}

	public static void store64bitNumericEdited(long lval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart)
	{
		store64bitNumericEdited(lval, ebuf, estart, eflen, pic, pstart, xpstat, sym, sstart, ed_ascii);
	}

	public static void store64bitNumericEditedE(long lval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart)
	{
		store64bitNumericEdited(lval, ebuf, estart, eflen, pic, pstart, xpstat, sym, sstart, ed_ebcdic);
	}

	/**
	 * Same as the 32-bit version but renders a long through Display.store64bitI.
	 */
	private static void store64bitNumericEdited(long lval, byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, byte[] table)
	{
		int plen, ndigs, xpstat2;
		byte[] dbuf;

		plen = xpstat & 0xff;
		ndigs = getndig(pic, pstart, plen);
		dbuf = new byte[ndigs];
		xpstat2 = Display.store64bitI(lval, dbuf, 0, ndigs, table[3]);

		storeNumericEdited(pic, pstart, dbuf, 0, ndigs, ebuf, estart, eflen, plen, xpstat|xpstat2, sym, sstart, table);
	}

	/**
	 * Writes the edited field from its last byte backwards, taking one descriptor at a time from
	 * the end. dlen counts down as source digits are used; once it is below zero, positions get
	 * the table[3] byte instead.
	 */
	public static void storeNumericEdited(byte[] pic, int pstart, byte[] dbuf, int dstart, int dlen, byte[] ebuf, int estart, int eflen, int plen, int xpstat, byte[] sym, int sstart, byte[] table)
	{
		int i, pidx, didx, eidx, fidx, ndplaces, ninsert, nlead;
		byte descnt, digit, chval, ktype;
		byte[] dcurrency;

		// A descriptor with an inline currency string is first rewritten so every later index
		// refers to plain descriptor bytes.
		dcurrency = GetCurrencySymbol(pic, pstart, plen);
		if (dcurrency != null) {
			pic = NormalizeEditedDescriptor(pic, pstart, plen, dcurrency.length);
			pstart = 0;
			plen = pic.length;
		}

		pidx = pstart+plen;
		didx = dstart+dlen;
		eidx = estart+eflen;

		// blank when zero with a zero value: fill the whole field
		if ((xpstat & (ps_dpfound|0x100)) == 0x100) {
			// Bit 0x200 selects table[13] as the fill. Types 10 and 12 take no output positions,
			// and type 14 takes exactly one.
			chval = (xpstat&0x200)!=0 ? table[13] : table[sym_dp];
			do {
				descnt = pic[--pidx];
				ndplaces = (descnt & 0xf) + 1;
				ktype = (byte)((descnt & 0xf0) >> 4);

				if (ktype == 14 && (xpstat&0x200) != 0)
					ebuf[--eidx] = sym[sstart + 0];
				else if (ktype != 10 && ktype != 12) {
					do {
						ebuf[--eidx] = chval;
					} while (--ndplaces > 0);
				}
			} while (--plen != 0);

			return;
		}

		// ninsert: insertion characters written since the floating string,
		// nlead: floating positions holding leading zeros
		ninsert = 0;
		nlead = 0;
		do {
			descnt = pic[--pidx];
			ndplaces = (descnt & 0xf) + 1;
			ktype = (byte)((descnt & 0xf0) >> 4);

			switch (ktype) {
			// Insertion bytes are counted in ninsert so the leading-zero pass can step over those
			// that lie left of the floating string.
			case 0:
			case 3:
			case 9:
				ninsert += ndplaces;
				do {
					ebuf[--eidx] = table[ktype];
				} while (--ndplaces > 0);
				break;

			case 1:
			case 2:
				// Neither floating-sign bit (0x3000) is set, so the sign takes a single position;
				// bit 0x20000 picks table[6] instead of the type's own entry.
				if ((xpstat & 0x3000) == 0) {
					// fixed sign position
					ninsert++;
					if ((xpstat & 0x20000) != 0)
						ebuf[--eidx] = table[6];
					else
						ebuf[--eidx] = table[ktype];
					break;
				}
				// floating sign: handled as a floating digit position

			case 5:
				// A type 5 without floating currency (0x800) is a single currency position; with
				// 0x800, and for floating signs, control falls through to the digit case.
				if (ktype == 5 && (xpstat & 0x800) == 0) {
					if (dcurrency == null) {
						ebuf[--eidx] = sym[sstart + 2];
						ninsert++;
					}
					else {
						for (i = dcurrency.length - 1; i >= 0; i--) {
							ebuf[--eidx] = dcurrency[i];
							ninsert++;
						}
					}
					break;
				}

			case 6:
			case 13:
				// Insertions met since the previous floating group sit inside the floating string,
				// so they join nlead and may be replaced later.
				nlead += ninsert;
				ninsert = 0;
				do {
					nlead++;
					if (--dlen < 0)
						ebuf[--eidx] = table[3];
					else {
						digit = (byte)(dbuf[--didx] & 0xf);
						ebuf[--eidx] = (byte)(digit | table[3]);
						// A nonzero digit ends any run of leading zeros, so nlead restarts at 0.
						if (digit != 0)
							nlead = 0;
					}
				} while (--ndplaces > 0);
				break;

			case 4:
				// Plain digit positions stop the leading-zero run, so later replacement never
				// reaches past them.
				nlead = 0;
				ninsert = 0;
				xpstat |= 0x40000;
				if (ndplaces <= dlen) {
					dlen -= ndplaces;
					do {
						ebuf[--eidx] = (byte)(dbuf[--didx] & 0xf | table[3]);
					} while (--ndplaces > 0);
					break;
				}
				// The source has fewer digits than this group, so the remaining positions on the
				// left get the table[3] byte.
				while (dlen-- > 0) {
					ebuf[--eidx] = (byte)(dbuf[--didx] & 0xf | table[3]);
					ndplaces--;
				}
				do {
					ebuf[--eidx] = table[3];
				} while (--ndplaces > 0);
				break;

			case 7:
				ninsert += ndplaces;
				do {
					ebuf[--eidx] = sym[sstart + 1];
				} while (--ndplaces > 0);
				break;

			case 8:
			case 11:
				// Without bit 0x20000 the two-byte sign position gets two table[0] bytes;
				// otherwise type 8 uses pair 18/19 and type 11 uses pair 20/21.
				if ((xpstat & 0x20000) == 0) {
					ebuf[--eidx] = table[0];
					ebuf[--eidx] = table[0];
				}
				else if (ktype == 8) {
					ebuf[--eidx] = table[19];
					ebuf[--eidx] = table[18];
				}
				else {
					ebuf[--eidx] = table[21];
					ebuf[--eidx] = table[20];
				}
				break;

			case 10:
			case 12:
				ninsert = 0;
				nlead = 0;
				break;

			case 14:
				ninsert = 0;
				nlead = 0;
				ebuf[--eidx] = sym[sstart + 0];
				break;

			default:
				break;
			}
		} while (--plen != 0);

		// Example: a four-position floating group with the value 12 writes 2 and 1 (nlead back to
		// 0), then two padding bytes (nlead 2). The two leftmost positions are filled, and the
		// floating symbol goes into the rightmost of them.
		if (nlead != 0) {
			// replace the leading zeros of the floating string and place the floating symbol
			fidx = eidx + ninsert;
			if ((xpstat & 0x800) != 0 && dcurrency != null)
				fidx -= dcurrency.length - 1;
			chval = (xpstat & 0x400) != 0 ? table[13] : table[0];
			while (--nlead >= 0)
				ebuf[fidx++] = chval;
			// fidx now points at the rightmost replaced position, where the floating symbol
			// belongs.
			fidx--;

			if ((xpstat & 0x3800) != 0) {
				if ((xpstat & 0x800) != 0) {
					if (dcurrency == null)
						ebuf[fidx] = sym[sstart + 2];
					else
						for (i = 0; i < dcurrency.length; i++)
							ebuf[fidx++] = dcurrency[i];
				}
				else {
					// For a floating sign, table[2] is written, or table[0] under bit 0x2000; bit
					// 0x20000 overrides both with table[22].
					chval = table[2];
					if ((xpstat & 0x2000) != 0)
						chval = table[0];
					if ((xpstat & 0x20000) != 0)
						chval = table[22];
					ebuf[fidx] = chval;
				}
			}
		}
	}

	/**
	 * Each integer load parses with maxlen 20; the Check forms pass check so a failure also calls
	 * COBOLException.check_COBSW_F. The scale found while parsing goes to getInt or getLong.
	 */
	public static int load32bitNumericEdited(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ascii, false, objctl, scale);

		return BigDecimal.getInt(bd, scale.value);
	}

	public static int load32bitNumericEditedE(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ebcdic, false, objctl, scale);

		return BigDecimal.getInt(bd, scale.value);
	}

	public static int loadCheck32bitNumericEdited(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ascii, true, objctl, scale);

		return BigDecimal.getInt(bd, scale.value);
	}

	public static int loadCheck32bitNumericEditedE(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ebcdic, true, objctl, scale);

		return BigDecimal.getInt(bd, scale.value);
	}


	public static long load64bitNumericEdited(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
			throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ascii, false, objctl, scale);

		return BigDecimal.getLong(bd, scale.value);
	}

	public static long load64bitNumericEditedE(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
			throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ebcdic, false, objctl, scale);

		return BigDecimal.getLong(bd, scale.value);
	}

	public static long loadCheck64bitNumericEdited(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
			throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ascii, true, objctl, scale);

		return BigDecimal.getLong(bd, scale.value);
	}

	public static long loadCheck64bitNumericEditedE(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, IObjectControl objctl)
			throws COBOLRuntimeException
	{
		BigDecimal bd;
		IntContainer scale = new IntContainer();

		bd = loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20, sym, sstart, ed_ebcdic, true, objctl, scale);

		return BigDecimal.getLong(bd, scale.value);
	}


	/**
	 * maxlen is raised by 20 before parsing, and the parsed value is returned unscaled.
	 */
	public static BigDecimal loadBigDecimal(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, int maxlen, boolean check, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		IntContainer scale = new IntContainer();

		return loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20+maxlen, sym, sstart, ed_ascii, check, objctl, scale);
	}

	public static BigDecimal loadBigDecimalEbcdic(byte[] ebuf, int estart, int eflen, byte[] pic, int pstart, int xpstat, byte[] sym, int sstart, int maxlen, boolean check, IObjectControl objctl)
		throws COBOLRuntimeException
	{
		IntContainer scale = new IntContainer();

		return loadNumericEdited(pic, pstart, ebuf, estart, eflen, xpstat, 20+maxlen, sym, sstart, ed_ebcdic, check, objctl, scale);
	}


	/**
	 * Walks descriptors and edited bytes from the end, checking each position against what its
	 * type allows. Digits are collected right to left into pdigits, fractdigs tracks the scale,
	 * and any mismatch sets invalid, which ends the walk.
	 */
	private static BigDecimal loadNumericEdited(byte[] pic, int pstart, byte[] ebuf, int estart, int eflen, int xpstat, int maxlen, byte[] sym, int sstart, byte[] table, boolean check, IObjectControl objctl, IntContainer scale)
	{
		int pidx, eidx, didx, ndplaces, plen, flags, fractdigs, cnt, n;
		byte descnt, ktype, chval, fill, insfill, insch, symok, symneg, sign1, sign2, blank;
		byte[] pdigits;
		byte[] dcurrency;
		boolean osvs, negative, invalid, more;
		RunUnit ru;
		SettingsAttribute si;

		plen = xpstat & 0xff;
		ru = RunUnit.getCurrentRunUnit(objctl);
		if (objctl != null) {
			si = ru.getSaveArea(objctl.getClass()).getClassInfo().getSettingsAttribute();
			// Settings come from the save area of objctl's class; without objctl, strict rules
			// apply.
			osvs = si.isOSVS() || si.isVSC2();
		}
		else
			osvs = false;

		// under OSVS/VSC2 a space counts as a digit when there is no floating sign
		blank = osvs && (xpstat & 0x3000) == 0 ? table[0] : (byte)-1;

		fractdigs = 0;
		scale.value = 0;

		dcurrency = GetCurrencySymbol(pic, pstart, plen);
		if (dcurrency != null) {
			pic = NormalizeEditedDescriptor(pic, pstart, plen, dcurrency.length);
			pstart = 0;
			plen = pic.length;
		}

		negative = false;

		if ((xpstat & 0x100) != 0) {
			// blank when zero: a field holding only fill characters loads as zero
			pidx = pstart + plen;
			eidx = estart + eflen;
			fill = insfill = table[0];
			if ((xpstat & 0x200) != 0) {
				fill = table[13];
				insfill = sym[sstart + 0];
			}
			n = plen;
			// A descriptor whose positions all hold the fill ends with cnt at -1; the walk goes on
			// only while that holds, and types 10 and 12 count as matched.
			do {
				descnt = pic[--pidx];
				cnt = descnt & 0xf;
				switch ((descnt >> 4) & 0xf) {
				case 10:
				case 12:
					cnt = -1;
					break;
				case 14:
					do {
						eidx--;
					} while (ebuf[eidx] == insfill && --cnt >= 0);
					break;
				default:
					do {
						eidx--;
					} while (ebuf[eidx] == fill && --cnt >= 0);
					break;
				}
			} while (cnt < 0 && --n > 0);
			// Every descriptor matched its fill, so the field reads as zero without further
			// checks.
			if (cnt < 0)
				return BigDecimal.loadUInt(0);
		}

		pidx = pstart + plen;
		eidx = estart + eflen;
		// Bits 0x100 and 0x200 start set. 0x200 is cleared by the first digit collected, and 0x100
		// by a successful TestSuppression. If either is still set when it matters at the end, the
		// field is rejected.
		flags = xpstat & 0x7cff | 0x300;
		if (maxlen < 20)
			flags |= 0x4000;
		// Digits fill from index 39 downwards, which leaves index didx-1 free for the sign byte.
		pdigits = new byte[40];
		didx = 40;
		invalid = false;

		do {
			descnt = pic[--pidx];
			ndplaces = (descnt & 0xf) + 1;
			ktype = (byte)((descnt & 0xf0) >> 4);

		L2:
			switch (ktype) {
			case 8:
			case 11:
				if (ktype == 8) {
					sign2 = table[19];
					sign1 = table[18];
				}
				else {
					sign2 = table[21];
					sign1 = table[20];
				}
				eidx -= 2;
				// Two table[0] bytes mean no sign; any other pair must match the type's pair
				// exactly, and the value is then negative.
				if (ebuf[eidx] == table[0] && ebuf[eidx+1] == table[0])
					break;
				if (ebuf[eidx] != sign1 || ebuf[eidx+1] != sign2)
					invalid = true;
				negative = true;
				break;

			case 10:
				flags &= ~0x24000;
				break;

			// While 0x4000 is set, a type 12 lowers fractdigs instead of raising it.
			case 12:
				if ((flags & 0x4000) != 0) {
					fractdigs -= ndplaces;
					break;
				}
				fractdigs += ndplaces;
				break;

			case 14:
				eidx--;
				// Under OSVS/VSC2 this position is not checked.
				if (ebuf[eidx] != sym[sstart + 0] && !osvs)
					invalid = true;
				flags &= ~0x24000;
				break;

			default:
				if (ktype != 0 && ktype != 3 && ktype != 9 && ktype != 7) {
					if (ktype == 4) {
						symok = symneg = table[3];
					}
					else {
						if (ktype != 1 && ktype != 2) {
							if (ktype == 5) {
								symok = sym[sstart + 2];
								if ((flags & 0x800) == 0) {
									if ((eidx = validateCurrencySign(ebuf, eidx, dcurrency, symok)) < 0)
										invalid = true;
									break;
								}
							}
							else if (ktype == 13)
								symok = table[13];
							else
								symok = table[0];
							symneg = symok;
						}
						else {
							symok = table[2];
							// A type-1 position accepts table[0] as the positive form unless bit
							// 0x8000 is set, no floating bit is set and the byte really is
							// table[2].
							if (ktype == 1 && ((xpstat & 0x8000) == 0 || ebuf[eidx-1] != symok || (flags & 0x3000) != 0))
								symok = table[0];
							symneg = table[22];
							if ((flags & 0x3000) == 0) {
								// fixed sign position
								chval = ebuf[--eidx];
								if (chval != symok) {
									if (chval != symneg)
										invalid = true;
									negative = true;
								}
								break;
							}
						}
						// Once suppression has been seen, every later floating or suppression
						// group must consist of fill only.
						if ((flags & 0x100) == 0) {
							flags = TestSuppression(ebuf, eidx, ndplaces, flags & ~0x40000, table, osvs);
							if (flags == -1) {
								invalid = true;
								break;
							}
							eidx -= ndplaces;
							break;
						}
					}

					// collect digits until a non-digit is met
					more = true;
					for (;;) {
						chval = ebuf[--eidx];
						// blank is -1 unless spaces may count as digits, so normally only bytes
						// from table[3] to table[4] are collected.
						if (chval >= table[3] && chval <= table[4] || chval == blank) {
							pdigits[--didx] = chval;
							if ((flags & 0x4000) != 0)
								fractdigs--;
							flags &= ~0x30200;
							if ((flags & 0x40000) != 0) {
								invalid = true;
								break L2;
							}
						}
						else
							more = false;
						// All positions held digits, so the group is complete. A non-digit ends
						// the run; it must then be the floating symbol or sign, checked below.
						if (--ndplaces > 0 && more)
							continue;
						if (more)
							break L2;
						break;
					}
				}
				else {
					insch = ktype == 7 ? sym[sstart + 1] : table[ktype];
					// A type-0 insertion is matched only while 0x4000 is clear. A match sets
					// 0x10000 for type 0 and 0x20000 for other types, and all its positions must
					// hold the insertion byte.
					if ((chval = ebuf[eidx-1]) == insch && (ktype == 0 && (flags & 0x4000) == 0 || ktype != 0)) {
						if (ktype == 0)
							flags |= 0x10000;
						else
							flags |= 0x20000;
						while (--ndplaces >= 0) {
							if (ebuf[--eidx] != insch)
								invalid = true;
						}
						break;
					}
					if ((flags & 0x4000) != 0) {
						invalid = true;
						break;
					}
					// 0x40000 marks an insertion position that did not hold its byte; collecting a
					// digit while it is set makes the field invalid.
					flags |= 0x40000;
					if ((flags & 0x100) == 0 || (flags & 0x3800) == 0) {
						flags = TestSuppression(ebuf, eidx, ndplaces, flags, table, osvs);
						if (flags == -1) {
							invalid = true;
							break;
						}
						eidx -= ndplaces;
						break;
					}
					// Inside a floating string, an unmatched insertion position may hold the
					// floating symbol itself, so it is checked as one.
					symok = table[0];
					symneg = table[22];
					if ((flags & 0x2000) == 0) {
						symok = table[2];
						if ((flags & 0x800) != 0)
							symok = symneg = sym[sstart + 2];
					}
					eidx--;
					ndplaces--;
				}

				if (ktype != 5 && ktype != 15) {
					if (chval != symok) {
						if (chval != symneg) {
							invalid = true;
							break;
						}
						negative = true;
					}
					if ((flags & 0x10000) != 0 && chval != table[0]) {
						invalid = true;
						break;
					}
				}
				else {
					// For currency, eidx is moved back onto the symbol so validateCurrencySign can
					// match the whole string.
					eidx++;
					if ((eidx = validateCurrencySign(ebuf, eidx, dcurrency, sym[sstart + 2])) < 0) {
						invalid = true;
						break;
					}
				}
				// Positions left of the floating symbol must be fill.
				flags = TestSuppression(ebuf, eidx, ndplaces, flags & ~0x40000, table, osvs);
				if (flags == -1) {
					invalid = true;
					break;
				}
				if (ndplaces > 0)
					eidx -= ndplaces;
				break;
			}
		} while (--plen > 0 && !invalid);

		scale.value = fractdigs;
		// A floating mode that never met its symbol, an unresolved 0x40000, no digits at all, or
		// any mismatch all give zero.
		if ((flags & 0x3800) != 0 && (flags & 0x100) != 0 || (flags & 0x40200) != 0 || invalid) {
			if (check)
				COBOLException.check_COBSW_F(objctl);
			return BigDecimal.loadUInt(0);
		}

		// the sign goes in front of the collected digits
		if (!negative)
			pdigits[didx-1] = table[2];
		else
			pdigits[didx-1] = table[22];

		// Example: digits 1, 2, 3 leave didx at 37, so the sign goes to index 36 and three digits
		// are loaded with scale fractdigs.
		return BigDecimal.loadDisplayLS(pdigits, didx-1, 40-didx, fractdigs);
	}

	/**
	 * Checks that the cnt bytes just left of eidx are fill and returns flags without 0x10000 and
	 * 0x100, or -1. It does not move eidx; callers subtract the count themselves.
	 */
	private static int TestSuppression(byte[] ebuf, int eidx, int cnt, int flags, byte[] table, boolean lenient)
	{
		byte fill;
		int ret;

		if ((flags & 0x24000) != 0)
			return -1;

		fill = table[0];
		// Bit 0x400 switches the fill to table[13]; a matched type-0 insertion (0x10000) cannot
		// coexist with it.
		if ((flags & 0x400) != 0) {
			if ((flags & 0x10000) != 0)
				return -1;
			fill = table[13];
		}

		ret = flags & ~0x10100;
		while (--cnt >= 0) {
			if (ebuf[--eidx] != fill) {
				// In lenient mode, a byte that is not fill is tolerated and clears 0x40000 instead
				// of failing.
				if (lenient) {
					ret &= ~0x40000;
					continue;
				}
				return -1;
			}
		}

		return ret;
	}

	/**
	 * Matches backwards from index-1 and returns the position of the leftmost matched byte, or -1.
	 * Example: a three-byte string with index 10 checks 9, 8 and 7, then returns 7.
	 */
	private static int validateCurrencySign(byte[] symbols, int index, byte[] curr, byte symchk)
	{
		if (curr == null)
		{
			if (symbols[index-1] != symchk) return -1;
			index--;
		}
		else
		{
			for (int i = curr.length - 1; i >= 0; i--)
			{
				if (symbols[index-1] != curr[i]) return -1;
				index--;
			}
		}

		return index;
	}

	/**
	 * Finds the first descriptor byte with high nibble 0xf and copies the bytes after it, up to
	 * the zero terminator; returns null when none of the plen bytes has that nibble.
	 */
	private static byte[] GetCurrencySymbol(byte[] pic, int pstart, int plen)
	{
		byte[] ret;
		int i, idx;

		idx = pstart;
		do
		{
			if ((pic[idx++] & 0xf0) == 0xf0)
			{
				int count = idx;
				int len = 0;

				while (pic[count++] != 0) len++;
				ret = new byte[len];
				for (i = 0; i < len; i++)
					ret[i] = pic[idx++];
				return ret;
			}
			plen--;
		} while (plen > 0);

		return null;
	}

	/**
	 * Every type-15 byte becomes type 5 with the same count, and only the first one drops the
	 * inline string that follows it. Example: F1, three string bytes, 0, 63 (plen 6, cursize 3)
	 * become 0x51, 0x63.
	 */
	private static byte[] NormalizeEditedDescriptor(byte[] pic, int pstart, int plen, int cursize)
	{
		// Output length is the input length minus the string and its terminator.
		byte[] ret = new byte[plen - cursize - 1];
		boolean first = false;
		int idx = 0;

		cursize++;
		do
		{
			if ((pic[pstart] & 0xf0) == 0xf0)
			{
				ret[idx++] = (byte)(0x50 | (pic[pstart++] & 0x0f));
				if (!first)
				{
					// skip the inline currency string and its terminator
					pstart += cursize;
					plen -= cursize;
					first = true;
				}
			}
			else
			{
				ret[idx++] = pic[pstart++];
			}
		} while (--plen > 0);

		return ret;
	}

	/**
	 * Counts digit positions: types 4, 6 and 13 count fully, while sign and currency positions are
	 * pooled into dc, and a pool of n holds n-1 digits. Example: type 5 with low nibble 3 plus
	 * type 4 with low nibble 1 gives 2 + 3 = 5.
	 */
	private static int getndig(byte[] pic, int pstart, int plen)
	{
		int c = 1;
		int ret = 0;
		int i = pstart + plen;
		int dc = 0;

		do
		{
			byte j = pic[pstart++];
			int n = (j & 0xf) + 1;

			switch ((j >> 4) & 0xf)
			{
				case 1:
				case 2:
				case 5:
					dc += n;
					break;

				case 4:
				case 6:
				case 13:
					ret += n;
					break;

				case 15:
					dc += n;
					if (c != 0) {
						while (pic[pstart] != 0) pstart++;
						c = 0;
					}
					break;

				case 0:
				case 3:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 14:
					break;
			}
		} while (pstart != i);

		if (dc > 1) ret += dc-1;

		return ret;
	}

	/**
	 * Carries the scale out of loadNumericEdited to its callers.
	 */
	private static class IntContainer {
		public int value;
	}

}
