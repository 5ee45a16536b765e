/*
 * Describes one COBOL data item by type, usage, sign, digits, scaling and PICTURE, and moves
 * values between its stored bytes and BigDecimal or UTF-8 text. The constructor captures the
 * current run unit and, for edited types, compresses the PICTURE into an edit descriptor: each
 * byte holds a command in the high nibble and a repeat count minus one in the low nibble. For
 * types 17 and 18, ednScan then derives the storage size, digits, scaling and float layout from
 * that descriptor, replacing the constructor arguments. LoadNumeric, StoreNumeric, StoreUTF8Bytes
 * and ConvertToUTF8 dispatch on ctype, then on usage and sign. They read option bits from the run
 * unit on each call, and SetBehavior writes those options and the edit characters.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.DBCS;
import com.norberen.cobol.program.Edited;
import com.norberen.cobol.program.National;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * csize comes from FieldDesc; for types 17 and 18, ednScan overwrites csize, cdigits and cscaling,
 * and sets cmanlen, cexplen and cflags, after the constructor has stored its arguments.
 */
public class COBOLDesc extends FieldDesc {
	int ctype; // Arithmetic type
	int cusage; // COMP type(COMP COMP-1...)
	int cattr; // Attribute(SIGN SEPARATE JUSTIFIED)
	int csign; // Sign kind
	int cdigits; // Number of digits(PIC 999)
	int cscaling; // Decimal scaling:positive is places after
	// decimal point,negative is multiplier
	byte[] cpic; // Picture definition
	/**
	 * One byte per run of a PICTURE symbol, as described for edlookup; for example, 0x61 means two
	 * Z positions.
	 */
	byte[] edesc; // Edited descriptor
	/**
	 * For types 17 and 18, holds the descriptor entry count in the low byte plus ednScan's flag
	 * bits 0x100 to 0x2000; for types 20 and 22, it equals edescCount.
	 */
	int edescLength; // Length of edited section
	int edescCount; // Number of edited descriptors
	/**
	 * Three edit characters in order: decimal point, thousands separator and first currency byte,
	 * fixed when the item is built.
	 */
	byte[] eds; // Edited descriptors(actual decimal point,
	// thousands separator.)
	int cflags; // External float flags...
	/**
	 * Bits of cflags, set by ednScan and passed to the external float load and store calls.
	 */
	final static int F_MMINUS = 0x01; // Mantissa could be negative
	final static int F_EMINUS = 0x02; // Exponent could be negative
	final static int F_DECPT = 0x04; // Decimal point required

	/**
	 * Digit counts of mantissa and exponent, set only when ednScan finds exponent digits.
	 */
	int cmanlen; // External float mantissa length
	int cexplen; // External float exponent length

	/**
	 * The option helpers read dmOptions from this run unit on every call, so SetBehavior changes
	 * to it take effect at once.
	 */
	RunUnit runUnit;

	final static int NUMMAXBUFF = 40;

	// Option bits (0-3)
	final static int O_ASCII = 0x00;
	/**
	 * Option bits in dmOptions; the zero-valued names serve only as comparands, so each helper
	 * tests a single bit against zero.
	 */
	public final static int O_EBCDIC = 0x01;
	final static int O_NATIVE = 0x00;
	final static int O_NPORTABLE = 0x04;

	final static int O_NODBSPACE = 0x00;
	final static int O_DBSPACE = 0x08;

	// Codes for size checking(8-10)
	static final int O_VALIDATE = 0x100;
	static final int O_CONTINUE = 0x200;
	static final int O_VALIDATE_ALL = 0x400;

	final static int C_DEFAULT = 0;

	/*
	 * Editing
	 */

	/* Edited PICTURE E-scan stuff */
	private final static int T_LENGTH = 0;
	/**
	 * Indices into ednScan's counter array: T_ entries count symbol positions, D_ entries hold
	 * snapshots taken at a decimal point, V or P, and E_ entries hold exponent results.
	 */
	private final static int T_PLUS = 1;
	private final static int T_MINUS = 2;
	private final static int T_DOLLAR = 3;
	private final static int T_9 = 4;
	private final static int T_Z = 5;
	private final static int T_STAR = 6;
	private final static int T_NX = 7;
	private final static int T_P = 8;
	private final static int D_PLMI = 9;
	private final static int D_DOLLAR = 10;
	private final static int D_9ZST = 11;
	private final static int E_9 = 12; /* Digits */
	private final static int E_MINUS = 13;
	private final static int E_DECPTV = 14;
	private final static int T_TABLESIZE = 15;

	/**
	 * Codes edlookup returns besides counter indices; T_V and T_POINT lie above T_P, so ednScan
	 * adds them to no counter but still reacts to them in its switch.
	 */
	private final static byte T_NULL = 0x00;
	private final static byte T_V = 0x09;
	private final static byte T_POINT = 0x0A;
	private final static byte T_ILLEGAL = 0x0B;
	private final static byte T_LIMIT = 0x08;

	/**
	 * Indexed by the high nibble of a descriptor byte; a T_NULL result means the symbol is an
	 * insertion character that only adds to the length.
	 */
	private final static byte edlookup[] = { // Descriptor command (high nibble) to counter
			T_NULL, // 0 B
			T_MINUS, // 1 - A
			T_PLUS, // 2 +
			T_NULL, // 3 0
			T_9, // 4 9
			T_DOLLAR, // 5 currency
			T_Z, // 6 Z
			T_NULL, // 7 separator
			T_NX, // 8 N/X CR
			T_NULL, // 9 /
			T_V, // A V
			T_NULL, // B DB
			T_P, // C P
			T_STAR, // D *
			T_POINT, // E decimal point, E
			T_DOLLAR, // F name
	};

	/**
	 * Usage 8 selects the single-byte display stores; for edited and float types, other usages go
	 * through National.
	 */
	boolean IsDisplay() {
		return (cusage == 8);
	}

	boolean IsJust() {
		return ((cattr & 1) == 1);
	}

	/**
	 * Reads bit 0 of cattr, as IsJust does; CreateEditDescriptor passes its negation to ednScan as
	 * editflag.
	 */
	boolean IsBWZ() {
		return (cattr & 1) == 1;
	}
	
	public boolean IsNPORTABLE() {
		return (runUnit.dmOptions & O_NPORTABLE) != O_NATIVE;
	}

	boolean IM_VALIDATE() {
		return (runUnit.dmOptions & O_VALIDATE) != O_NATIVE;
	}

	boolean IM_VALIDATE_ALL() {
		return (runUnit.dmOptions & O_VALIDATE_ALL) != O_NATIVE;
	}

	boolean IM_Continue() {
		return (runUnit.dmOptions & O_CONTINUE) != O_NATIVE;
	}

	 public boolean IsEBCDIC() {
		return (runUnit.dmOptions & O_EBCDIC) != O_ASCII;
	}

	public boolean IsDBSPACE() {
		return (runUnit.dmOptions & O_DBSPACE) != O_NODBSPACE;
	}

	/**
	 * Stores the raw attributes, then for types 17, 18, 20 and 22 builds eds and the edit
	 * descriptor; for 17 and 18, that scan replaces s, dg and sc with values derived from the
	 * PICTURE.
	 */
	public COBOLDesc(int t, int s, int u, int a, int sign, int dg, int sc,
			byte[] p) {
		ctype = t; /* Arithmetic type */
		this.csize = s;
		cusage = u; /* COMP type */
		cattr = a; /* Signage etc */
		csign = sign; /* Sign kind */
		cdigits = dg; /* Number of digits */
		cscaling = sc; /* Decimal scaling */
		cpic = p;

		// Behaviour settings come from the current run unit
		runUnit = RunUnit.getCurrentRunUnit(this);

		// Edited types get an edit descriptor
		if (ctype == 17 || ctype == 18 || ctype == 20 || ctype == 22) {
			// Type 22 and usage 9 use a fixed set of edit characters; other edited items copy the
			// run unit's current decimal point, comma and currency bytes, so later SetBehavior
			// calls do not change this item's eds.
			eds = new byte[3];
			if (ctype == 22 || cusage == 9) {
				eds[0] = 0x2e;
				eds[1] = 0x2c;
				eds[2] = 0x24;
			} else {
				eds[0] = runUnit.dmDecpt;
				eds[1] = runUnit.dmComma;
				eds[2] = runUnit.dmCurrency[0];
			}
			// Must run after eds is filled, because the PICTURE scan reads eds[0] to decide
			// whether '.' or ',' is the decimal point.
			CreateEditDescriptor(runUnit);
		}
	}

	/**
	 * Compresses cpic into edesc. With '.' as decimal point, ZZ9.99 gives 0x61 0x40 0xE0 0x41, and
	 * 9(5) gives the single byte 0x44, because the count in parentheses adds digs minus one to the
	 * run.
	 */
	private void CreateEditDescriptor(RunUnit ru) {
		int digs = 0;
		int adcode = 0;
		int inparen = 0;
		// decomm is 0 when eds[0] is one of the two decimal point codes tested; then '.' encodes
		// as 0xE0 and ',' as 0x70, and otherwise the two codes swap.
		int decomm = ((eds[0] == 0x2E) || (eds[0] == 0x4B)) ? 0 : 1;
		byte[] ed = new byte[128]; /* Specification */
		byte[] adsc;
		int adsclen;
		// Starts at -1 so the first symbol has no pending run to flush.
		int adscpos = -1;
		byte adscnum = 0;
		int len = cpic.length; /* Length of scan */
		char adchar = ' ';
		char ch;

		// A leading 0xFF byte marks a prebuilt descriptor, copied as is after skipping the four
		// header bytes.
		if ((cpic[0]) == (byte) 0xFF) { /* Descriptor follows a 4-byte header */
			len -= 4;
			for (int adscadd = 0; adscadd < len; adscadd++)
				ed[adscadd] = cpic[adscadd + 4];
			edescCount = len;
		} else { /* Build descriptor from the PICTURE string */
			for (int adscadd = 0; adscadd < len; adscadd++) {
				ch = (char) cpic[adscadd];
				if (inparen != 0) { /* Repeat count in parentheses */
					if (ch == ')') {
						// The symbol before '(' was already counted once, so a count of n adds
						// n-1; digs accumulates multi-digit counts such as (12).
						adscnum += digs - 1;
						inparen = 0;
					} else
						digs = 10 * digs + ch - '0';
				} else if (ch == adchar) { /* repeated character */
					adscnum++;
				} else if (ch == '(') {
					inparen = 1;
					digs = 0;
				} else {
					// Flushes the previous run: counts of 16 or more fill 0x0F into the current
					// byte and start another byte with the same command, so 20 nines become 0x4F
					// 0x43.
					if (adscpos >= 0) { /* Add and store counter char */
						for (; adscnum >= 0x10; adscnum -= 0x10) {
							ed[adscpos++] += 0x0F;
							ed[adscpos] = (byte) adcode;
						}
						ed[adscpos] += adscnum;
					}
					adscpos++;
					adchar = ch;
					switch (ch) {
					case 'A':
					case '-':
						adcode = (byte) 0x10;
						break;
					case '+':
						adcode = (byte) 0x20;
						break;
					case 'B':
						adcode = (byte) 0x00;
						break;
					case '0':
						adcode = (byte) 0x30;
						break;
					case '/':
						adcode = (byte) 0x90;
						break;
					case 'P':
						adcode = (byte) 0xC0;
						break;
					case 'Z':
						adcode = (byte) 0x60;
						break;
					case 'X':
					case 'N':
						adcode = (byte) 0x80;
						break;
					case '9':
						adcode = (byte) 0x40;
						break;
					case '*':
						adcode = (byte) 0xD0;
						break;
					case '.':
						if (decomm != 0)
							adcode = (byte) 0x70;
						else
							adcode = (byte) 0xE0;
						break;
					case 'E':
						adcode = (byte) 0xE0;
						break;
					case ',':
						if (decomm != 0)
							adcode = (byte) 0xE0;
						else
							adcode = (byte) 0x70;
						break;
					case '\u20ac':
					case '$':
						adcode = (byte) 0x50;
						break;
					case 'C':
						/* CR: skip the second character */
						adcode = (byte) 0x80;
						adscadd++;
						break;
					case 'D':
						/* DB: skip the second character */
						adcode = (byte) 0xB0;
						adscadd++;
						break;
					case 'V':
						adcode = (byte) 0xA0;
						break;
					}
					ed[adscpos] = (byte) adcode;
					adscnum = 0;
				}
			}
			/* Last entry in Edit stream */
			for (; adscnum >= 0x10; adscnum -= 0x10) {
				ed[adscpos++] += 0x0F;
				ed[adscpos] = (byte) adcode;
			}
			ed[adscpos] += adscnum;
			edescCount = adscpos + 1;
		}
		// Copies only the used part of the 128-byte scratch buffer, which bounds a PICTURE to 128
		// descriptor bytes.
		adsc = new byte[edescCount]; /* And get allocation */
		adsclen = edescCount;
		System.arraycopy(ed, 0, adsc, 0, adsclen);
		edesc = adsc;
		// Only types 17 and 18 are scanned for numeric layout; for the others the length is the
		// plain entry count.
		if(ctype == 17 || ctype == 18) {
			ednScan(!IsBWZ(), ru); // Scan edited description
		} else {
			edescLength = edescCount;
		}

	}

	/**
	 * Moves the source with the justified move variant into a temporary buffer sized to the edit's
	 * data positions, then edits that buffer into the target. For type 22, the lengths given to
	 * National are halved because GetEditedLen doubled them for two-byte characters.
	 */
	private void MoveAlphaToEditedJust(byte[] edit, int p, byte[] from, int fp,
			byte[] to, int tp, int flen, int tlen, boolean portable,
			boolean ebcdic) {
		int alen = GetEditedLen(edit, tlen, ctype == 22);
		byte[] tmp;
		if (ctype == 22) {
			tmp = new byte[alen];
			National.moveNatToNatJ(from, fp, tmp, 0, flen, alen, IsNPORTABLE());
			National.moveAlphaToEdited(edit, 0, tmp, 0, to, tp,
				tmp.length / 2, csize / 2, edescLength, IsNPORTABLE());
		} else {
			tmp = new byte[alen];
			if(IsEBCDIC()) {
				Alphanumeric.moveAlphaToAlphaJE(from, fp, tmp, 0, flen, alen);
				Edited.moveAlphaToEditedE(edit, 0, tmp, 0, to, tp, alen, edescLength);
			} else {
				Alphanumeric.moveAlphaToAlphaJ(from, fp, tmp, 0, flen, alen);
				Edited.moveAlphaToEdited(edit, 0, tmp, 0, to, tp, alen, edescLength);
			}
		}
	}

	/**
	 * Counts the positions that receive source data, meaning entries whose command nibble is 0x8,
	 * 0x1 or 0x4. For 0x82 0x00 0x81 that is 3 + 2 = 5, since the 0x00 entry is an insertion;
	 * national fields double the count to bytes.
	 */
	private int GetEditedLen(byte[] table, int len, boolean isNational) {
		int alen = 0;
		for (int i = 0; i < len; i++) {
			if (((table[i] & 0xF0) == 0x80) || ((table[i] & 0xF0) == 0x10)
					|| ((table[i] & 0xF0) == 0x40)) {
				alen += (table[i] & 0x0F) + 1;
			}
		}
		if (isNational)
			alen *= 2;
		return alen;
	}

	private int CheckEditedLen(byte[] table, int len, int alen,
			boolean isNational) {
		/*
		 * If IM_VALIDATE_ALL, report a size error (702) when the storing
		 * positions of the edit table are fewer than alen, otherwise 0
		 */
		if (IM_VALIDATE_ALL()) {
			if (GetEditedLen(table, len, isNational) < alen) {
				return 702;
			}
		}
		return 0;
	}

	/**
	 * Walks the descriptor from the last entry to the first, counting positions by kind; each
	 * decimal point, V or P snapshots the counts to its right. Traced on ZZ9.99 with editflag
	 * true, it gives csize 6, cdigits 5, cscaling -2 and cflags F_DECPT.
	 */
	private void ednScan(boolean editflag, RunUnit ru) {
		short[] numerics;
		int[] locptr;
		short count;
		int ndwork = 0;
		int nlocsf = 0;
		byte what;
		short add;
		int nmchlen = 1;
		boolean namechgd = false;

		numerics = new short[T_TABLESIZE];
		locptr = new int[128];

		/* Record descriptor positions, skipping an embedded name once */
		for (nlocsf = 0; nlocsf < edescCount; nlocsf++) {
			locptr[edescLength++] = nlocsf;
			if (((edesc[nlocsf]) & 0xF0) == 0xF0 && !namechgd) {
				nmchlen = new Reference(edesc, nlocsf + 1)
					.getNullString(ru).length();
				nlocsf += nmchlen + 1;
				namechgd = true;
			}
		}
		for (count = 0; count < T_TABLESIZE; count++)
			numerics[count] = 0;

		/* Scan backwards through the edit string */
		do {
			// Pops the next entry from the end; add is its repeat count minus one.
			ndwork = (edesc[locptr[edescLength - 1]]) & 0xFF;
			edescLength--;
			add = (short) (ndwork & 0x0F);
			numerics[T_LENGTH] += (add + 1);

			if ((what = edlookup[ndwork >> 4]) != 0x0) { /*
			 * Start counting the
			 * numerics
			 */
				if (what <= T_P)
					numerics[what] += (add + 1);

				switch (what) {
				case T_P:
				case T_V:
				case T_POINT:
					/* Cleanup and additional calculation on the numerics stored */
					if ((what == T_V) || (what == T_P)) {
						numerics[T_LENGTH] -= (add + 1);
					}
					if (what == T_V) {
						numerics[E_DECPTV]++;
					}
					// Reached at a later marker once digits were snapshotted and no P was seen:
					// the digits right of it belong to the exponent, so they move to E_9 and the
					// minus count to E_MINUS. For +9.99E-99, the scan ends with csize 9, cmanlen
					// 3, cexplen 2 and cscaling -2.
					if ((numerics[D_9ZST] != 0) && (numerics[T_P] == 0)) {
						numerics[E_9] = numerics[D_9ZST];
						numerics[T_9] -= numerics[E_9];
						numerics[E_MINUS] = numerics[T_MINUS];
						numerics[T_MINUS] = 0;
						numerics[T_PLUS] = 0;
					}
					numerics[D_PLMI] = (short) (numerics[T_PLUS] + numerics[T_MINUS]);
					numerics[D_DOLLAR] = numerics[T_DOLLAR];
					numerics[D_9ZST] = (short) (numerics[T_9] + numerics[T_Z] + numerics[T_STAR]);
					break;
				}
			}
		} while (!(edescLength <= 0));
		/* Fix-up after descriptor scan */
		csize = numerics[T_LENGTH] + nmchlen - 1;
		edescLength = edesc.length;
		if (ctype == 22) { // National edited: add the N/X length
			csize += numerics[T_NX];
			return;
		}
		if (ctype == 20) {
			return;
		}
		cflags = 0;
		/* Calculate flags */
		if (numerics[T_MINUS] != 0)
			cflags |= F_MMINUS;
		if (numerics[E_MINUS] != 0)
			cflags |= F_EMINUS;
		if (numerics[E_DECPTV] == 0)
			cflags |= F_DECPT;

		// Bit 0x100 is set when editflag is false or no 9 positions exist, and 0x200 is added when
		// '*' positions exist with editflag true.
		if (!editflag || (numerics[T_9] == 0)) {
			edescLength |= 0x100;
			if ((numerics[T_STAR] != 0) && editflag)
				edescLength |= 0x200;
		}
		/* Adjust digits for zero suppression in E.g. ZZZ,Z99.99 etc */
		if (numerics[T_Z] != 0) {
			numerics[T_9] += numerics[T_Z];
		} else /* Leading '*' character adjustment */
		if (numerics[T_STAR] != 0) {
			numerics[T_9] += numerics[T_STAR];
			edescLength |= 0x400;
		} else /* Floating currency, minus or plus symbols count as digits */
		if (--numerics[T_DOLLAR] > 0) {
			numerics[T_9] += numerics[T_DOLLAR];
			numerics[D_9ZST] += numerics[D_DOLLAR];
			edescLength |= 0x800;
		} else if (--numerics[T_MINUS] > 0) {
			numerics[T_9] += numerics[T_MINUS];
			numerics[D_9ZST] += numerics[D_PLMI];
			edescLength |= 0x2000;
		} else if (--numerics[T_PLUS] > 0) {
			numerics[T_9] += numerics[T_PLUS];
			numerics[D_9ZST] += numerics[D_PLMI];
			edescLength |= 0x1000;
		}

		/* Manipulate for syntax diagram E-Notation */
		if ((cexplen = numerics[E_9]) > 0) {
			cmanlen = numerics[T_9];
			cdigits = 0;
		} else
			cdigits = numerics[T_9];
		// cscaling becomes minus the digit positions right of the point, -2 for ZZ9.99; P
		// positions then lower it further when such digits exist and raise it when none do.
		cscaling = -numerics[D_9ZST];
		cscaling += (numerics[D_9ZST] != 0) ? -numerics[T_P] : numerics[T_P];
	}
	
	/**
	 * Converts the PICTURE text with the ANSI code page before delegating; a null PICTURE stays
	 * null.
	 */
	public COBOLDesc (int t, int s, int u, int a, int sign, int dg, int sc, String p) {
		this((t), (s), (u), (a), (sign), (dg), (sc), (p != null ? CodePage.ANSI.getBytes(p) : null));
	}
	
	/**
	 * Only binds the run unit; every other attribute keeps its default zero or null.
	 */
	COBOLDesc() {
		runUnit = RunUnit.getCurrentRunUnit(this);
	}
	//Loaders

	BigDecimal LoadNumeric(byte[] addr, int off, intRef eRes) {

		// Starts at zero, which is what unsupported combinations return alongside 711 in eRes;
		// eRes is written only on those paths, so it otherwise keeps its previous value.
		BigDecimal dm = BigDecimal.loadInt(0);

		switch (ctype) {
		// Edited numeric text is parsed back through the edit descriptor and eds.
		case 17:
			if (IsEBCDIC()) {
				dm = Edited.loadBigDecimalEbcdic(addr, off, csize, edesc, 0, edescLength, eds, 0, cscaling, false, null);
			} else {
				dm = Edited.loadBigDecimal(addr, off, csize, edesc, 0, edescLength, eds, 0, cscaling, false, null);
			}
			break;
		case 16:
			// Usages 0, 4 and 7 read csize bytes as binary, while the packed usages 3 and 6 read
			// by cdigits; signed usage 6 uses the same loader as usage 3.
			switch (cusage) {
			case 0:
			case 4:
			case 7:
				switch (csign) {
				case 1:
					dm = BigDecimal.loadCompXS(addr, off, csize, cscaling);
					break;
				case 0:
					dm = BigDecimal.loadCompXU(addr, off, csize, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;
			case 5:
				switch (csign) {
				case 1:
					dm = BigDecimal.loadComp5S(addr, off, csize, cscaling);
					break;
				case 0:
					dm = BigDecimal.loadComp5U(addr, off, csize, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 3:
				switch (csign) {
				case 1:
					dm = BigDecimal.loadComp3S(addr, off, cdigits, cscaling);
					break;
				case 0:
					dm = BigDecimal.loadComp3U(addr, off, cdigits, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 6:
				switch (csign) {
				case 1:
					dm = BigDecimal.loadComp3S(addr, off, cdigits, cscaling);
					break;
				case 0:
					dm = BigDecimal.loadComp6(addr, off, cdigits, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 1:
				// The inner call reads the raw float and the outer converts it to BigDecimal;
				// usage 2 does the same for double.
				dm = BigDecimal.loadSingle(BigDecimal.loadSingle(addr, off));
				break;

			case 2:
				dm = BigDecimal.loadDouble(BigDecimal.loadDouble(addr, off));
				break;

			case 8:
				switch (csign) {
				case 0:
					dm = BigDecimal.loadDisplayU(addr, off, cdigits, cscaling);
					break;

				case 4:
					dm = BigDecimal.loadDisplayLS(addr, off, cdigits, cscaling);
					break;

				case 3:
					dm = BigDecimal.loadDisplayTS(addr, off, cdigits, cscaling);
					break;

				case 2:
					dm = BigDecimal.loadDisplayLI(addr, off, cdigits, cscaling);
					break;

				case 1:
					dm = BigDecimal.loadDisplayTI(addr, off, cdigits, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 9:
				eRes.value = 711;
				break;
			}
			break;

		case 18:
			if (IsEBCDIC()) {
				dm = BigDecimal.loadExternalFloatE(addr, off, cflags, cmanlen, cexplen, cscaling);
			} else {
				dm = BigDecimal.loadExternalFloat(addr, off, cflags, cmanlen, cexplen, cscaling);
			}
			break;

		case 19:
		case 31:
			// Types 19 and 31 hand the csize bytes to BigDecimal.parse.
			dm = BigDecimal.parse(addr, off, csize);
			break;

		case 20:
		case 21:
		case 22:
			eRes.value = 711;
			break;

		}
		return dm;
	}

	//Stores
	int StoreNumeric(BigDecimal dm, byte[] addr, int off, intRef eRes) {

		// Each branch validates before writing; a nonzero code lands in eRes, and unless the
		// CONTINUE option is set the method returns 0 without touching addr. With it, the value is
		// stored anyway and csize is returned.
		switch (ctype) {
		case 18:
			eRes.value = 0;
			// The size check runs only under VALIDATE and compares against cmanlen digits with 99
			// + cscaling as the scale argument.
			if (IM_VALIDATE() && BigDecimal.checkSizeError(dm, cmanlen, 99 + cscaling)) {
				eRes.value = 702;
				if (!IM_Continue())
					return 0;
			}
			if (IsDisplay()) {
				if (IsEBCDIC()) {
					BigDecimal.storeExternalFloatE(dm, addr, off, cflags, cmanlen, cexplen, cscaling);
				} else {
					BigDecimal.storeExternalFloat(dm, addr, off, cflags, cmanlen, cexplen, cscaling);
				}
			} else {
				National.storeExternalFloat(dm, addr, off, cflags, cmanlen, cexplen, cscaling, (byte) 0x2e, IsNPORTABLE());
			}
			break;
		case 17:
			if ((eRes.value = CheckOverflow(dm)) != 0) { /* Check for overflow */
				if (!IM_Continue()) {
					return 0;
				}
			}
			if (IsDisplay()) {
				if (IsEBCDIC()) {
					BigDecimal.storeEditedE(dm, addr, off, csize, edesc, 0, edescLength, eds, 0,
							cdigits, cscaling);
				} else {
					BigDecimal.storeEdited(dm, addr, off, csize, edesc, 0, edescLength, eds, 0,
							cdigits, cscaling);
				}
			} else {
				National.storeEdited(dm, addr, off, csize, edesc, 0, edescLength, eds, 0,
						cdigits, cscaling, IsNPORTABLE());
			}
			break;

		case 16:
			// For these usages, the check result overwrites eRes, so a successful store clears it
			// to 0; the usage 1 and 2 checks run even without VALIDATE.
			switch (cusage) {
			case 0:
			case 4:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 1:
					BigDecimal.storeCompXS(dm, addr, off, csize, cdigits,
							cscaling);
					break;
				case 0:
					BigDecimal.storeCompXU(dm, addr, off, csize, cdigits,
							cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 7:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 1:
					// Usage 7 passes 0 as the digit count to the COMP-X stores, where usages 0 and
					// 4 pass cdigits.
					BigDecimal.storeCompXS(dm, addr, off, csize, 0,
							cscaling);
					break;
				case 0:
					BigDecimal.storeCompXU(dm, addr, off, csize, 0,
							cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 5:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 1:
					BigDecimal.storeComp5S(dm, addr, off, csize, cdigits,
							cscaling);
					break;
				case 0:
					BigDecimal.storeComp5U(dm, addr, off, csize, cdigits,
							cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 3:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 1:
					BigDecimal.storeComp3S(dm, addr, off, cdigits, cscaling);
					break;
				case 0:
					BigDecimal.storeComp3U(dm, addr, off, cdigits, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 6:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 1:
					BigDecimal.storeComp3S(dm, addr, off, cdigits, cscaling);
					break;
				case 0:
					BigDecimal.storeComp6(dm, addr, off, cdigits, cscaling);
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 1:
				if (((eRes.value = CheckOverflowComp1(dm)) != 0)
						&& !IM_Continue())
					return 0;
				BigDecimal.storeSingle((float) BigDecimal.getDouble(dm), addr, off);
				break;

			case 2:
				if (((eRes.value = CheckOverflowComp2(dm)) != 0)
						&& !IM_Continue())
					return 0;
				BigDecimal.storeDouble(BigDecimal.getDouble(dm), addr, off);
				break;

			case 8:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 0:
					if (IsEBCDIC()) {
						BigDecimal.storeDisplayUE(dm, addr, off, cdigits,
								cscaling);
					} else {
						BigDecimal.storeDisplayU(dm, addr, off, cdigits,
								cscaling);
					}
					break;

				case 4:
					if (IsEBCDIC()) {
						BigDecimal.storeDisplayLSE(dm, addr, off, cdigits,
								cscaling);
					} else {
						BigDecimal.storeDisplayLS(dm, addr, off, cdigits,
								cscaling);
					}
					break;

				case 3:
					if (IsEBCDIC()) {
						BigDecimal.storeDisplayTSE(dm, addr, off, cdigits,
								cscaling);
					} else {
						BigDecimal.storeDisplayTS(dm, addr, off, cdigits,
								cscaling);
					}
					break;

				case 2:
					if (IsEBCDIC()) {
						BigDecimal.storeDisplayLIE(dm, addr, off, cdigits,
								cscaling);
					} else {
						BigDecimal.storeDisplayLI(dm, addr, off, cdigits,
								cscaling);
					}
					break;

				case 1:
					if (IsEBCDIC()) {
						BigDecimal.storeDisplayTIE(dm, addr, off, cdigits,
								cscaling);
					} else {
						BigDecimal.storeDisplayTI(dm, addr, off, cdigits,
								cscaling);
					}
					break;
				default:
					eRes.value = 711;
					break;
				}
				break;

			case 9:
				if (((eRes.value = CheckSignOverflow(dm)) != 0)
						&& !IM_Continue())
					return 0;
				switch (csign) {
				case 4:
					National.storeDisplayLS(dm, addr, off, cdigits, cscaling,
							IsNPORTABLE());
					break;
				case 3:
					National.storeDisplayTS(dm, addr, off, cdigits, cscaling,
							IsNPORTABLE());
					break;
				case 0:
					National.storeDisplayU(dm, addr, off, cdigits, cscaling,
							IsNPORTABLE());
					break;
				default:
					eRes.value = 711;
					break;
				}
			}
			break;

		case 19:
		case 31:
			// Types 19 and 31 are written as unsigned display digits over csize with no scaling,
			// leaving eRes untouched.
			if (IsEBCDIC()) {
				BigDecimal.storeDisplayUE(dm, addr, off, csize, 0);
			} else {
				BigDecimal.storeDisplayU(dm, addr, off, csize, 0);
			}
			break;

		case 20:
		case 21:
		case 22:
			eRes.value = 712;
			break;
		}
		return csize;
	}

	/**
	 * Checks only under VALIDATE; the size test comes first, so an oversized negative value for an
	 * unsigned field reports 702, not 701.
	 */
	int CheckSignOverflow(BigDecimal dm) {
		if (IM_VALIDATE()) {
			if (BigDecimal.checkSizeError(dm, cdigits, cscaling)) {
				return 702; // overflow
			}
			if (BigDecimal.getSign(dm) == -1 && csign == 0) {
				return 701; // negative value for unsigned field
			}
		}
		return 0;
	}
	
	int CheckOverflow(BigDecimal dm) {
		if (IM_VALIDATE()) {
			if (BigDecimal.checkSizeError(dm, cdigits, cscaling)) {
				return 702; // overflow
			}
		}
		return 0;
	}

	/**
	 * For len 1 to 8, the table index is the base-2 log rounded down: 1, 2, 4 and 8 give 0 to 3,
	 * and 3 gives 1. With unsigned 0, the index moves to 4..7 and any negative value returns 701
	 * before a limit is compared.
	 */
	int CheckLoadOverFlow(BigDecimal dm, int len, int unsigned) {
		if (len > 8)
			return 0;
		int logsize = 0;
		while (len != 1) {
			len >>= 1;
			logsize++;
		}
		if (unsigned == 0)
			logsize += 4;
		if (BigDecimal.getSign(dm) < 0) {
			if (unsigned == 0)
				return 701; // Negative value
			if (BigDecimal.compare(dm, SoapLimits.min[logsize]) < 0) {
				return 702;
			}
		} else if ((BigDecimal.compare(dm, SoapLimits.max[logsize])) > 0) {
			return 702;
		}
		return 0;
	}

	/**
	 * Applies regardless of VALIDATE: a negative value must lie between comp1[1] and comp1[0], and
	 * any other between comp1[2] and comp1[3], both ends inclusive; CheckOverflowComp2 applies the
	 * same rule to comp2.
	 */
	int CheckOverflowComp1(BigDecimal dm) {
		if (BigDecimal.getSign(dm) < 0) {
			if ((BigDecimal.compare(dm, SoapLimits.comp1[0])) > 0
					|| (BigDecimal.compare(dm, SoapLimits.comp1[1])) < 0) {
				return 702;
			}
		} else if ((BigDecimal.compare(dm, SoapLimits.comp1[2])) < 0
				|| (BigDecimal.compare(dm, SoapLimits.comp1[3])) > 0) {
			return 702;
		}
		return 0;
	}

	int CheckOverflowComp2(BigDecimal dm) {
		if (BigDecimal.getSign(dm) < 0) {
			if ((BigDecimal.compare(dm, SoapLimits.comp2[0])) > 0
					|| (BigDecimal.compare(dm, SoapLimits.comp2[1])) < 0) {
				return 702;
			}
		} else if ((BigDecimal.compare(dm, SoapLimits.comp2[2])) < 0
				|| (BigDecimal.compare(dm, SoapLimits.comp2[3])) > 0) {
			return 702;
		}
		return 0;
	}

	/**
	 * Converts UTF-8 input into the field's encoding and moves it into csize bytes at to[t],
	 * always returning csize. Types 19 and 20 convert to the run unit's code page, 21 and 22 to
	 * GetNationalEncoding, and EBCDIC mode adds a code-set conversion before or after the move.
	 */
	int StoreUTF8Bytes(byte[] from, int f, int flen, byte[] to, int t,
			intRef eRes) {

		byte[] tmp = null;

		switch (ctype) {
		case 19:
			byte[] cnv = CodePage.convert(CodePage.getUTF8(),
						runUnit.currentCodePage, from, f, flen);
			// Sets 702 only under VALIDATE and only when the converted text is longer than the
			// field; the move still runs, and eRes is not cleared otherwise.
			if (IM_VALIDATE() && csize < cnv.length) {
				eRes.value = 702;
			}
			if (IsEBCDIC()) {
				tmp = CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, cnv, 0, cnv.length,
						runUnit);
				if (IsJust()) {
					Alphanumeric.moveAlphaToAlphaJE(tmp, 0, to, t, tmp.length, csize);
				} else {
					Alphanumeric.moveAlphaToAlphaE(tmp, 0, to, t, tmp.length, csize);
				}
			} else {
				if (IsJust()) {
					Alphanumeric.moveAlphaToAlphaJ(cnv, 0, to, t, cnv.length, csize);
				} else {
					Alphanumeric.moveAlphaToAlpha(cnv, 0, to, t, cnv.length, csize);
				}
			}
			break;

		case 31:
			// Type 31 copies the bytes with no conversion.
			Alphanumeric.moveAlphaToAlpha(from, f, to, t, flen, csize);
			break;

		case 20:
			cnv = CodePage.convert(CodePage.getUTF8(), runUnit.currentCodePage,
					from, f, flen);
			// CheckEditedLen returns 702 only under VALIDATE_ALL and 0 otherwise, so this line
			// also clears eRes.
			eRes.value = CheckEditedLen(edesc, edescLength, cnv.length, false);
			if (IsEBCDIC()) {
				tmp = CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, cnv, 0, cnv.length,
						runUnit);
				if (IsJust()) {
					MoveAlphaToEditedJust(edesc, 0, tmp, 0, to, t, tmp.length,
							edescLength, false, true);
				} else {
					Edited.moveAlphaToEditedE(edesc, 0, tmp, 0, to, t, tmp.length,
							edescLength);
				}
			} else {
				if (IsJust()) {
					MoveAlphaToEditedJust(edesc, 0, cnv, 0, to, t, cnv.length,
							edescLength, false, false);
				} else {
					Edited.moveAlphaToEdited(edesc, 0, cnv, 0, to, t,
							cnv.length, edescLength);
				}
			}
			break;

		case 22:
			cnv = CodePage.convert(CodePage.getUTF8(), GetNationalEncoding(),
					from, f, flen);
			eRes.value = CheckEditedLen(edesc, edescLength, cnv.length, true);
			if (cusage == 8) {
				// In EBCDIC mode, the double-byte edit goes into a csize temporary, and only the
				// edited result is converted and copied to the target.
				if (IsEBCDIC()) {
					tmp = new byte[csize];
					Edited.moveDbcsEdited(edesc, 0, cnv, 0, tmp, 0, cnv.length,
							edescLength, IsDBSPACE(), 0, runUnit);
					System.arraycopy(CodePage.codeSetConvert(
							CodeSetFunction.CS_DB_EBCDIC, tmp, 0, tmp.length, runUnit), 0, to, t, csize);
				} else {
					Edited.moveDbcsEdited(edesc, 0, cnv, 0, to, t, cnv.length,
							edescLength, IsDBSPACE(), 0, runUnit);
				}
			} else {
				if (IsJust()) {
					MoveAlphaToEditedJust(edesc, 0, cnv, 0, to, t, cnv.length,
							edescLength, IsNPORTABLE(), false);
				} else {
					// National lengths are halved to character counts because each character takes
					// two bytes.
					National.moveAlphaToEdited(edesc, 0, cnv, 0, to, t,
							cnv.length / 2, csize / 2, edescLength, IsNPORTABLE());
				}
			}
			break;

		case 21:
			cnv = CodePage.convert(CodePage.getUTF8(), GetNationalEncoding(),
					from, f, flen);
			// size error
			if (IM_VALIDATE_ALL() && csize < cnv.length) {
				eRes.value = 702;
			}
			if (cusage == 8) {
				if (IsEBCDIC()) {
					tmp = new byte[csize];
					DBCS.moveAlphaToDbcs(cnv, 0, tmp, 0, cnv.length, csize,
							IsDBSPACE(), null);
					System.arraycopy(CodePage.codeSetConvert(CodeSetFunction.CS_DB_EBCDIC, tmp,
							0, tmp.length, runUnit), 0, to, t, csize);
				} else {
					DBCS.moveAlphaToDbcs(cnv, 0, to, t, cnv.length, csize,
							IsDBSPACE(), null);
				}
			} else {
				if (IsJust()) {
					National.moveNatToNatJ(cnv, 0, to, t, cnv.length, csize,
							IsNPORTABLE());
				} else {
					National.moveNatToNat(cnv, 0, to, t, cnv.length, csize,
							IsNPORTABLE());
				}
			}
			break;

		case 16:
		case 17:
		case 18:
			eRes.value = 712;
			break;
		}
		return csize;
	}

	/**
	 * Decodes the field at from[f] into UTF-8 at to[t] and returns the number of bytes written, or
	 * 0 for type 16 with 712 in eRes. The result is copied whole, so to must have room for it.
	 */
	int ConvertToUTF8(byte[] from, int f, byte[] to, int t, intRef eRes) {

		byte[] tmp = null;
		int rc = 0;

		switch (ctype) {
		case 16:
			eRes.value = 712;
			break;

		case 17:
		case 18:
		case 19:
		case 20:
			// Types 17 to 20 drop trailing blanks first, so an all-blank field converts to 0
			// bytes; types 21 and 22 always convert their full csize.
			int clen = TrimTrailingSpaces(from, f, csize);
			if (IsEBCDIC()) {
				tmp = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, from, f, clen,
						runUnit);
				tmp = CodePage.convert(runUnit.currentCodePage,
						CodePage.getUTF8(), tmp, 0, clen);
			} else {
				tmp = CodePage.convert(runUnit.currentCodePage,
						CodePage.getUTF8(), from, f, clen);
			}
			System.arraycopy(tmp, 0, to, t, tmp.length);
			rc = tmp.length;
			break;

		case 21:
		case 22:
			if (IsEBCDIC() && cusage == 8) {
				tmp = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_DB, from, f, csize,
						runUnit);
				tmp = CodePage.convert(GetNationalEncoding(),
						CodePage.getUTF8(), tmp, 0, csize);
			} else {
				tmp = CodePage.convert(GetNationalEncoding(),
						CodePage.getUTF8(), from, f, csize);
			}
			System.arraycopy(tmp, 0, to, t, tmp.length);
			rc = tmp.length;
			break;

		case 31:
			System.arraycopy(from, f, to, t, csize);
			rc = csize;
			break;
		}
		return rc;
	}

	/**
	 * Counts back from len over the blank byte of the active code set; for ASCII "AB  " with len
	 * 4, it returns 2.
	 */
	private int TrimTrailingSpaces(byte[] source, int f, int len) {
		int rc = len;
		int blank = IsEBCDIC() ? 0x40 : 0x20;
		for (; rc > 0 && source[f + rc - 1] == blank; rc--) {
		}
		return rc;
	}

	/**
	 * Usage 8 keeps double-byte text in the run unit's code page; other usages use the Unicode
	 * encoding chosen by the NPORTABLE option.
	 */
	private CodePage GetNationalEncoding() {
		return (cusage == 8) ? runUnit.currentCodePage : CodePage.getUnicode(IsNPORTABLE());
	}

	/**
	 * Writes settings on the current run unit, or the default one. A null currency and a zero
	 * decimal point or comma keep the existing values, while options and ctrl are always replaced.
	 * VALIDATE_ALL forces VALIDATE on. Descriptors read the options on each call but copy the edit
	 * characters when built.
	 */
	public static void SetBehavior(int options, 
									int ctrl, 
									byte[] currency, 
									byte decpnt, 
									byte comma) {
		RunUnit ru;
		ru = RunUnit.getCurrentRunUnitOrDefault();
		if (currency != null) ru.dmCurrency = currency;
		if (decpnt != 0) ru.dmDecpt = decpnt;
		if (comma != 0) ru.dmComma = comma; 
		if ((options & O_VALIDATE_ALL) == O_VALIDATE_ALL) {
			options |= O_VALIDATE;
		}
		ru.dmCtrl = ctrl; 
		ru.dmOptions = options;
	}
}
