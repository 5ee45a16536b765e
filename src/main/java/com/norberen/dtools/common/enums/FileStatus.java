/*
 * Maps ISAM file status codes to named constants. Each code is two bytes packed into an int, and
 * each constant carries a message fetched through NLS when the enum initializes. A static map
 * built from every constant lets convertToFileStatus turn a raw code from a file operation into a
 * constant, with zero and unmatched codes handled apart. getReadableStatus unpacks the two bytes
 * back into text such as 2/3 or 9/065. isOK classifies a constant as success, and a mutable reopen
 * status can be attached to a constant and tested with isReopenFSOK.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

/**
 * List of known file status (isam) values for indexed files.
 */
public enum FileStatus {
	
	// constants
    FS00_SUCCESS                             (0x3030, NLS.get("FS00")),
	/**
	 * Codes outside the 9 group store both status characters as ASCII bytes, high byte first: this
	 * one is 0x30 ('0') then 0x32 ('2'), giving 0x3032 and reading back as 0/2.
	 */
	FS02_SUCCESS_DUPLICATE_KEY_CREATED       (0x3032, NLS.get("FS02")),
	FS04_SUCCESS_LENGTH_DOES_NOT_CONFORM     (0x3034, NLS.get("FS04")),
	FS05_SUCCESS_FILE_NOT_PRESENT            (0x3035, NLS.get("FS05")),
	FS07_SUCCESS_NOT_REEL                    (0x3037, NLS.get("FS07")),
	
	// end of file condition
	FS10_END_OF_FILE                         (0x3130, NLS.get("FS10")),

	// wrong reladdr/relkey or similar
	FS14_MORE_DIGITS_THAN_REL_KEY            (0x3134, NLS.get("FS14")),
	
	// key-related errors
	FS21_SEQUENCE_ERROR_OCCURRED             (0x3231, NLS.get("FS21")),
	FS22_DUPLICATE_KEY_EXISTS                (0x3232, NLS.get("FS22")),
	FS23_RECORD_NOT_FOUND                    (0x3233, NLS.get("FS23")),
	FS24_BOUNDARY_VIOLATION                  (0x3234, NLS.get("FS24")),
	
	// permanent (hard) errors for sequential files		
	FS30_BOUNDARY_VIOLATION                  (0x3330, NLS.get("FS30")),
	FS34_BOUNDARY_VIOLATION                  (0x3334, NLS.get("FS34")),
	FS35_FILE_NOT_FOUND                      (0x3335, NLS.get("FS35")),
	FS37_UNSUPPORTED_OPEN_MODE               (0x3337, NLS.get("FS37")),
	FS38_FILE_NOT_FOUND                      (0x3338, NLS.get("FS38")),
	FS39_CONFLICT_OF_ATTRIBUTES              (0x3339, NLS.get("FS39")),

	// logical errors for sequential files
	FS41_FILE_ALREADY_OPEN                   (0x3431, NLS.get("FS41")),
	FS42_FILE_ALREADY_CLOSED                 (0x3432, NLS.get("FS42")),
	FS43_READ_NEEDED_BEFORE_DEL_or_RR        (0x3433, NLS.get("FS43")),
	FS44_BOUNDARY_VIOLATION                  (0x3434, NLS.get("FS44")),
	FS46                                     (0x3436, NLS.get("FS46")),
	FS47                                     (0x3437, NLS.get("FS47")),
	FS48                                     (0x3438, NLS.get("FS48")),
	FS49                                     (0x3439, NLS.get("FS49")),
	
	// file service error messages
	FS9001                                   (0x3901, NLS.get("FS9001")),
	/**
	 * In the 9 group only the high byte is the ASCII character '9' (0x39); the low byte is the
	 * plain binary number after it, so this code is 0x39 followed by 0x02.
	 */
	FS9002_FILE_NOT_OPEN                     (0x3902, NLS.get("FS9002")),
	FS9003                                   (0x3903, NLS.get("FS9003")),
	FS9004_ILLEGAL_FILENAME                  (0x3904, NLS.get("FS9004")),
	FS9005                                   (0x3905, NLS.get("FS9005")),
	FS9006                                   (0x3906, NLS.get("FS9006")),
	FS9007_DISK_FULL                         (0x3907, NLS.get("FS9007")), 
	FS9008                                   (0x3908, NLS.get("FS9008")), 
	FS9009_DIRECTORY_NOT_FOUND               (0x3909, NLS.get("FS9009")),
	/**
	 * Low bytes are hexadecimal, so 0x0A here is 10, matching the 9010 in the constant's name.
	 */
	FS9010                                   (0x390A, NLS.get("FS9010")), 
	FS9011                                   (0x390B, NLS.get("FS9011")),
	FS9012                                   (0x390C, NLS.get("FS9012")), 
	FS9013_FILE_NOT_FOUND_ANS74              (0x390D, NLS.get("FS9013")),
	FS9014                                   (0x390E, NLS.get("FS9014")),
	FS9015                                   (0x390F, NLS.get("FS9015")),
	FS9016                                   (0x3910, NLS.get("FS9016")),
	FS9017                                   (0x3911, NLS.get("FS9017")),
	FS9018_INVALID_LENGTH                    (0x3912, NLS.get("FS9018")),
	FS9019                                   (0x3913, NLS.get("FS9019")),
	FS9020                                   (0x3914, NLS.get("FS9020")),
	FS9021_FILE_IS_DIRECTORY                 (0x3915, NLS.get("FS9021")),
	FS9022                                   (0x3916, NLS.get("FS9022")),
	FS9023                                   (0x3917, NLS.get("FS9023")),
	FS9024                                   (0x3918, NLS.get("FS9024")),
	FS9025                                   (0x3919, NLS.get("FS9025")),
	FS9026                                   (0x391A, NLS.get("FS9026")),
	FS9027                                   (0x391B, NLS.get("FS9027")),
	FS9028                                   (0x391C, NLS.get("FS9028")),
	FS9029                                   (0x391D, NLS.get("FS9029")),
	FS9030                                   (0x391E, NLS.get("FS9030")),
	FS9031                                   (0x391F, NLS.get("FS9031")),
	FS9032                                   (0x3920, NLS.get("FS9032")),
	FS9033                                   (0x3921, NLS.get("FS9033")),
	FS9034                                   (0x3922, NLS.get("FS9034")),
	FS9035                                   (0x3923, NLS.get("FS9035")),
	FS9036                                   (0x3924, NLS.get("FS9036")),
	FS9037_ACCESS_DENIED                     (0x3925, NLS.get("FS9037")), 
	FS9038                                   (0x3926, NLS.get("FS9038")), 
	FS9039                                   (0x3927, NLS.get("FS9039")), 
	FS9040                                   (0x3928, NLS.get("FS9040")), 
	FS9041                                   (0x3929, NLS.get("FS9041")), 
	FS9042                                   (0x392A, NLS.get("FS9042")), 
	FS9043_IDX_MISSING                       (0x392B, NLS.get("FS9043")), 
	FS9044                                   (0x392C, NLS.get("FS9044")),
	FS9045                                   (0x392D, NLS.get("FS9045")),
	
	FS9047                                   (0x392F, NLS.get("FS9047")), 
	FS9048                                   (0x3930, NLS.get("FS9048")),
	FS9055                                   (0x3937, NLS.get("FS9055")),
	/**
	 * 0x41 is 65, so getReadableStatus turns this code into 9/065.
	 */
	FS9065_FILE_LOCKED                       (0x3941, NLS.get("FS9065")),
	FS9066                                   (0x3942, NLS.get("FS9066")),
	FS9067                                   (0x3943, NLS.get("FS9067")),
	FS9068                                   (0x3944, NLS.get("FS9068")),
	FS9069                                   (0x3945, NLS.get("FS9069")), 
	FS9070                                   (0x3946, NLS.get("FS9070")),
	FS9071                                   (0x3947, NLS.get("FS9071")),
	FS9072                                   (0x3948, NLS.get("FS9072")), 
	FS9073                                   (0x3949, NLS.get("FS9073")), 
	FS9074                                   (0x394A, NLS.get("FS9074")),
	FS9075                                   (0x394B, NLS.get("FS9075")),
	FS9076                                   (0x394C, NLS.get("FS9076")),
	FS9077                                   (0x394D, NLS.get("FS9077")),
	FS9078                                   (0x394E, NLS.get("FS9078")),
	FS9079                                   (0x394F, NLS.get("FS9079")),
	FS9080                                   (0x3950, NLS.get("FS9080")),
	FS9081                                   (0x3951, NLS.get("FS9081")),
	FS9082                                   (0x3952, NLS.get("FS9082")),
	FS9086                                   (0x3956, NLS.get("FS9086")),
	FS9099                                   (0x3963, NLS.get("FS9099")),
	/**
	 * 0x64 is 100, so this value needs all three digits; 9 group codes are always padded to three
	 * digits, which turns 0x3902 into 9/002 and this one into 9/100.
	 */
	FS9100_INVALID_FILEIO                    (0x3964, NLS.get("FS9100")), // Invalid FileIO
	FS9101                                   (0x3965, NLS.get("FS9101")),
	FS9102                                   (0x3966, NLS.get("FS9102")),
	FS9103                                   (0x3967, NLS.get("FS9103")),
	FS9104								     (0x3968, NLS.get("FS9104")),
	
	FS9105_MEMORY_ALLOC_FAILURE              (0x3969, NLS.get("FS9105")), 
	FS9106                                   (0x396A, NLS.get("FS9106")), 
	FS9107_UNSUPPORTED                       (0x396B, NLS.get("FS9107")),
	FS9108                                   (0x396C, NLS.get("FS9108")),
	FS9109                                   (0x396D, NLS.get("FS9109")),
	FS9110                                   (0x396E, NLS.get("FS9110")),
	FS9111                                   (0x396F, NLS.get("FS9111")),
	FS9112                                   (0x3970, NLS.get("FS9112")),
	FS9114                                   (0x3972, NLS.get("FS9114")),
	FS9115                                   (0x3973, NLS.get("FS9115")),
	FS9116                                   (0x3974, NLS.get("FS9116")),
	FS9117                                   (0x3975, NLS.get("FS9117")),
	FS9118                                   (0x3976, NLS.get("FS9118")),
	FS9119                                   (0x3977, NLS.get("FS9119")),
	FS9120                                   (0x3978, NLS.get("FS9120")),
	FS9121                                   (0x3979, NLS.get("FS9121")),
	FS9122                                   (0x397A, NLS.get("FS9122")),
	FS9123                                   (0x397B, NLS.get("FS9123")),
	FS9124_COMMS_FAILURE                     (0x397C, NLS.get("FS9124")), 
	FS9125                                   (0x397D, NLS.get("FS9125")),
	FS9126                                   (0x397E, NLS.get("FS9126")),
	FS9127                                   (0x397F, NLS.get("FS9127")),
	FS9129                                   (0x3981, NLS.get("FS9129")),
	FS9135                                   (0x3987, NLS.get("FS9135")),
	FS9136                                   (0x3988, NLS.get("FS9136")),
	FS9137                                   (0x3989, NLS.get("FS9137")),
	FS9138                                   (0x398A, NLS.get("FS9138")),
	FS9139                                   (0x398B, NLS.get("FS9139")),
	FS9141                                   (0x398D, NLS.get("FS9141")),
	FS9142                                   (0x398E, NLS.get("FS9142")),
	FS9143                                   (0x398F, NLS.get("FS9143")),
	FS9144                                   (0x3990, NLS.get("FS9144")),
	FS9146                                   (0x3992, NLS.get("FS9146")), 
	FS9147                                   (0x3993, NLS.get("FS9147")), 
	FS9148                                   (0x3994, NLS.get("FS9148")), 
	FS9149                                   (0x3995, NLS.get("FS9149")), 
	FS9151                                   (0x3997, NLS.get("FS9151")), 
	FS9152                                   (0x3998, NLS.get("FS9152")), 
	FS9153                                   (0x3999, NLS.get("FS9153")), 
	FS9154                                   (0x399A, NLS.get("FS9154")), 
	FS9155                                   (0x399B, NLS.get("FS9155")), 
	FS9156                                   (0x399C, NLS.get("FS9156")), 
	FS9157                                   (0x399D, NLS.get("FS9157")), 
	FS9158                                   (0x399E, NLS.get("FS9158")), 
	FS9159                                   (0x399F, NLS.get("FS9159")), 
	FS9160                                   (0x39A0, NLS.get("FS9160")), 
	FS9161_FILE_HEADER_NOT_FOUND             (0x39A1, NLS.get("FS9161")), 
	FS9162                                   (0x39A2, NLS.get("FS9162")), 
	FS9163                                   (0x39A3, NLS.get("FS9163")),
	FS9164                                   (0x39A4, NLS.get("FS9164")),
	FS9165                                   (0x39A5, NLS.get("FS9165")),
	FS9166                                   (0x39A6, NLS.get("FS9166")),
	FS9167                                   (0x39A7, NLS.get("FS9167")),
	FS9168                                   (0x39A8, NLS.get("FS9168")),
	FS9169                                   (0x39A9, NLS.get("FS9169")),
	FS9170                                   (0x39AA, NLS.get("FS9170")),
	FS9171                                   (0x39AB, NLS.get("FS9171")),
	FS9173                                   (0x39AD, NLS.get("FS9173")),
	FS9174                                   (0x39AE, NLS.get("FS9174")),
	FS9175                                   (0x39AF, NLS.get("FS9175")),
	FS9176                                   (0x39B0, NLS.get("FS9176")),
	FS9177                                   (0x39B1, NLS.get("FS9177")),
	FS9179                                   (0x39B3, NLS.get("FS9179")),
	FS9180                                   (0x39B4, NLS.get("FS9180")),
	FS9181                                   (0x39B5, NLS.get("FS9181")),
	FS9182                                   (0x39B6, NLS.get("FS9182")),
	FS9183                                   (0x39B7, NLS.get("FS9183")),
	FS9184                                   (0x39B8, NLS.get("FS9184")),
	FS9185                                   (0x39B9, NLS.get("FS9185")),
	FS9186                                   (0x39BA, NLS.get("FS9186")),
	FS9187                                   (0x39BB, NLS.get("FS9187")),
	FS9188                                   (0x39BC, NLS.get("FS9188")),
	FS9189                                   (0x39BD, NLS.get("FS9189")),
	FS9190                                   (0x39BE, NLS.get("FS9190")),
	FS9191                                   (0x39BF, NLS.get("FS9191")),
	FS9192                                   (0x39C0, NLS.get("FS9192")),
	FS9193                                   (0x39C1, NLS.get("FS9193")),
	FS9194                                   (0x39C2, NLS.get("FS9194")),
	FS9195                                   (0x39C3, NLS.get("FS9195")),
	FS9196                                   (0x39C4, NLS.get("FS9196")),
	FS9197                                   (0x39C5, NLS.get("FS9197")),
	FS9198                                   (0x39C6, NLS.get("FS9198")),
	FS9199                                   (0x39C7, NLS.get("FS9199")),
	FS9200                                   (0x39C8, NLS.get("FS9200")),
	FS9201                                   (0x39C9, NLS.get("FS9201")),
	FS9203                                   (0x39CB, NLS.get("FS9203")),
	FS9205                                   (0x39CD, NLS.get("FS9205")),
	FS9206                                   (0x39CE, NLS.get("FS9206")),
	FS9207                                   (0x39CF, NLS.get("FS9207")),
	FS9208                                   (0x39D0, NLS.get("FS9208")),
	FS9209                                   (0x39D1, NLS.get("FS9209")),
	FS9210                                   (0x39D2, NLS.get("FS9210")),
	FS9211                                   (0x39D3, NLS.get("FS9211")),
	FS9212                                   (0x39D4, NLS.get("FS9212")),
	FS9213                                   (0x39D5, NLS.get("FS9213")),
	FS9214                                   (0x39D6, NLS.get("FS9214")),
	FS9215                                   (0x39D7, NLS.get("FS9215")),
	FS9216                                   (0x39D8, NLS.get("FS9216")),
	FS9217                                   (0x39D9, NLS.get("FS9217")),
	FS9218                                   (0x39DA, NLS.get("FS9218")),
	FS9219                                   (0x39DB, NLS.get("FS9219")),
	FS9220                                   (0x39DC, NLS.get("FS9220")),
	FS9221                                   (0x39DD, NLS.get("FS9221")),
	FS9222                                   (0x39DE, NLS.get("FS9222")),
	FS9223                                   (0x39DF, NLS.get("FS9223")),
	FS9224                                   (0x39E0, NLS.get("FS9224")),
	FS9225                                   (0x39E1, NLS.get("FS9225")),
	FS9226                                   (0x39E2, NLS.get("FS9226")),
	FS9227                                   (0x39E3, NLS.get("FS9227")),
	FS9228                                   (0x39E4, NLS.get("FS9228")),
	FS9229                                   (0x39E5, NLS.get("FS9229")),
	FS9231                                   (0x39E7, NLS.get("FS9231")),
	FS9235                                   (0x39EB, NLS.get("FS9235")),
	FS9236                                   (0x39EC, NLS.get("FS9236")),
	FS9237                                   (0x39ED, NLS.get("FS9237")),
	FS9238                                   (0x39EE, NLS.get("FS9238")),
	FS9239                                   (0x39EF, NLS.get("FS9239")),
	FS9240                                   (0x39F0, NLS.get("FS9240")),
	FS9241                                   (0x39F1, NLS.get("FS9241")),
	FS9242                                   (0x39F2, NLS.get("FS9242")),
	FS9243                                   (0x39F3, NLS.get("FS9243")),
	FS9249                                   (0x39F9, NLS.get("FS9249")),
	FS9250                                   (0x39FA, NLS.get("FS9250")),
	FS9251                                   (0x39FB, NLS.get("FS9251")),
	FS9252                                   (0x39FC, NLS.get("FS9252")),
	FS9253                                   (0x39FD, NLS.get("FS9253")),
	/**
	 * 0xFE is 254; a single low byte holds at most 0xFF (255), the largest number this packing can
	 * put after the 9.
	 */
	FS9254                                   (0x39FE, NLS.get("FS9254")),
	
	// internal codes
	FS_TEMPORARY_FILE_NOT_CREATED            (0x0999, NLS.get("FSTEMP_NOT_CREATED")),
	/**
	 * Shares 0x0999 with the constant above. Because the lookup map is filled in declaration
	 * order, looking up 0x0999 returns this constant, and both constants read back as -/-.
	 */
	FS_UNKNOWN_ERROR                         (0x0999, NLS.get("FS999"));
		
	
	//
	// integer values of the enum for fast access
	//
	private static final Map<Integer, FileStatus> typesByValue = new HashMap<Integer, FileStatus>();
	static {
		// Enum static initializers run only after every constant has been constructed, so values()
		// already holds the full list when this loop builds the code lookup.
		for (FileStatus t : FileStatus.values()) {
			// A later put for the same code replaces the earlier one, so only the last constant
			// declared with a given code can be reached through convertToFileStatus.
			typesByValue.put(t._code, t);
		}
	}

	/**
	 * Not final and not set by the constructor, so it starts as null. Each constant is one
	 * instance shared by all code, so a value stored through setReopenFS is seen by every holder
	 * of that constant until it is replaced.
	 */
	private FileStatus _reopenFS;
	/**
	 * The first status character sits in the high byte and the second in the low byte; for
	 * example, 0x3233 is key 2 with sub-code 3.
	 */
	private final int _code;
	/**
	 * Fixed once through NLS.get while the enum class initializes; being final, it keeps that
	 * string for the life of the class.
	 */
	private final String _defaultErrorMessage;
		
	private FileStatus(int code, String defaultErrorMessage) {
		_code = code;
		_defaultErrorMessage = defaultErrorMessage;
	}
	
	/**
	 * Turns a raw status code into a constant and never returns null. Zero is tested first because
	 * no constant carries 0 (success is 0x3030), so a plain zero would otherwise come back as
	 * FS_UNKNOWN_ERROR. Any other code missing from the map also gives FS_UNKNOWN_ERROR, while
	 * 0x3233 gives FS23_RECORD_NOT_FOUND.
	 */
	public static FileStatus convertToFileStatus (int fs) {
		if (fs == 0) {
			return FS00_SUCCESS;
		} else {
			FileStatus status = typesByValue.get(fs);
			if (status == null) {
				return FS_UNKNOWN_ERROR;
			} else {
				return status;
			}
		}		
	}
	
	/**
	 * indicates whether main status is success or not.
	 * 
	 * @return whether main status is success or not.
	 */
	public boolean isOK() {
		boolean result = false;
		// Only FS00, FS02 and FS05 count as success here. FS04 and FS07 fall to the default branch
		// and give false despite their names, as does every error code.
		switch (this) {
			case FS00_SUCCESS:
			case FS02_SUCCESS_DUPLICATE_KEY_CREATED:
			case FS05_SUCCESS_FILE_NOT_PRESENT:	
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}
	
	/**
	 * indicates whether status of the reopen operation is success or not.
	 * @return whether status of the reopen operation is success or not.
	 */
	public boolean isReopenFSOK() {
		// A reopen status that was never set (null) counts as OK, as does FS00. Any other value
		// gives false, including FS02 and FS05, which isOK would accept.
		if (_reopenFS == null || _reopenFS == FileStatus.FS00_SUCCESS) {
			return true;
		} else {
			return false;
		}		
	}
	
	public FileStatus getReopenFS() {
		return this._reopenFS;
	}
	
	/**
	 * The argument is not checked; passing null returns the constant to the unset state, which
	 * isReopenFSOK treats as OK.
	 */
	public void setReopenFS(FileStatus reopenFS) {
		this._reopenFS = reopenFS;
	}
	
	/**
	 * Returns the the internal (COBOL) file status in a readable form, e.g. 00, 13, 23, etc.
	 * @param fs Internal file status as code.
	 * @return Internal file status as readable string.
	 */
	public static String getReadableStatus(int fs) {
		
		// internal file status 
		if (fs == 0x0999) {
			// 0x0999 has only three hex digits, so the two-character substrings below cannot split
			// it; it gets a fixed placeholder instead.
			return "-/-";
		}
		
		// Expects a code from 0x1000 to 0xFFFF, whose hex form has exactly four digits. A shorter
		// string makes substring throw, and only the first four digits of a longer one are read.
		// toHexString yields lowercase letters, which parseInt with radix 16 accepts.
		String code = Integer.toHexString(fs);
		// Turns the high byte back into its ASCII character; for 0x3233 the substring is "32",
		// which becomes '2'.
		char key1 = (char)Integer.parseInt(code.substring(0, 2), 16);
		// In the 9 group the low byte is a number rather than a character, so it is decoded
		// differently.
		if (key1 == '9') {
			int key2 = Integer.parseInt(code.substring(2, 4), 16);
			// Zero-padded to three digits, so 0x3907 gives 7 and returns 9/007.
			return key1 + "/" + String.format("%03d", key2);
		} else {
			// Otherwise the low byte is a character as well; 0x3233 gives '3', and the
			// char-plus-String concatenation returns 2/3.
			char key2 = (char)Integer.parseInt(code.substring(2, 4), 16);
			return key1 + "/" + key2;
		}			
	}
	
	/**
	 * Decodes this constant's own code, so FS00_SUCCESS reads 0/0 and both internal constants read
	 * -/-.
	 */
	public String getReadableStatus() {		
		return getReadableStatus(this._code);
	}

	public int getCode() {
		return _code;
	}
	
	/**
	 * For FS_UNKNOWN_ERROR this message also stands for any raw code that convertToFileStatus
	 * could not match.
	 */
	public String getDefaultErrorMessage() {
		return _defaultErrorMessage;
	}

}
