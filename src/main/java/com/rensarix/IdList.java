/*
 * Holds fixed tables of Android resource IDs (strings, raw sounds and views), each laid out for
 * lookup by position. Each table is a static final int array built once when the class loads.
 * Several tables come in pairs whose entries line up position for position: the _E and _J tables,
 * and the two speak-enable tables.
 */
package com.rensarix;

public class IdList{
	//サウンド設定
	static final int SOUND_ITEM_STR_ID[] = {
        R.string.STR_TEST_START,
        R.string.STR_HZ_64,
        R.string.STR_HZ_0_5s,
        R.string.STR_HZ_4,
        R.string.STR_HZ_1s,
        R.string.STR_HZ_2s,
        R.string.STR_TEST_HZ_64S,
        R.string.STR_TEST_HZ_3S,
        R.string.STR_20Hz,
        R.string.STR_TEST_ON,
        R.string.STR_TEST_HZ_ALMOST_PERIODIC,
        R.string.STR_TEST_VOLUME,
	};
	/**
	 * Three type labels; index 0 is the same buzzer string that FileList shows as its first row.
	 */
	static final int SOUND_TYPE_STR_ID[] = {
        R.string.STR_BUZZER_SOUND,
        R.string.STR_MORSE,
        R.string.STR_TEMPLE_BELLS,
	};
	/**
	 * 13 entries, with the first and last equal.
	 */
	static final int SOUND_SRC_ID[] = {
        R.raw.check,
        R.raw.beatup,
        R.raw.bell,
        R.raw.biton,
        R.raw.cure,
        R.raw.pickup,
        R.raw.bird,
        R.raw.jingle,
        R.raw.popup,
        R.raw.select,
        R.raw.chime,
        R.raw.tsuzumi,
        R.raw.check,
	};
	/**
	 * 24 view IDs, ID_SPEAK_ENABLE_0 through ID_SPEAK_ENABLE_23, so the index equals the number in
	 * each name.
	 */
	static final int SPEAK_ENABLE_TB_ID[] = {
		R.id.ID_SPEAK_ENABLE_0,
		R.id.ID_SPEAK_ENABLE_1,
		R.id.ID_SPEAK_ENABLE_2,
		R.id.ID_SPEAK_ENABLE_3,
		R.id.ID_SPEAK_ENABLE_4,
		R.id.ID_SPEAK_ENABLE_5,
		R.id.ID_SPEAK_ENABLE_6,
		R.id.ID_SPEAK_ENABLE_7,
		R.id.ID_SPEAK_ENABLE_8,
		R.id.ID_SPEAK_ENABLE_9,
		R.id.ID_SPEAK_ENABLE_10,
		R.id.ID_SPEAK_ENABLE_11,
		R.id.ID_SPEAK_ENABLE_12,
		R.id.ID_SPEAK_ENABLE_13,
		R.id.ID_SPEAK_ENABLE_14,
		R.id.ID_SPEAK_ENABLE_15,
		R.id.ID_SPEAK_ENABLE_16,
		R.id.ID_SPEAK_ENABLE_17,
		R.id.ID_SPEAK_ENABLE_18,
		R.id.ID_SPEAK_ENABLE_19,
		R.id.ID_SPEAK_ENABLE_20,
		R.id.ID_SPEAK_ENABLE_21,
		R.id.ID_SPEAK_ENABLE_22,
		R.id.ID_SPEAK_ENABLE_23,
	};
	/**
	 * Holds the same 24 IDs in the same order as SPEAK_ENABLE_TB_ID, so any index gives the same
	 * view in either table.
	 */
	static final int ENABLE_SPEAK_ID[] = {
		R.id.ID_SPEAK_ENABLE_0,
		R.id.ID_SPEAK_ENABLE_1,
		R.id.ID_SPEAK_ENABLE_2,
		R.id.ID_SPEAK_ENABLE_3,
		R.id.ID_SPEAK_ENABLE_4,
		R.id.ID_SPEAK_ENABLE_5,
		R.id.ID_SPEAK_ENABLE_6,
		R.id.ID_SPEAK_ENABLE_7,
		R.id.ID_SPEAK_ENABLE_8,
		R.id.ID_SPEAK_ENABLE_9,
		R.id.ID_SPEAK_ENABLE_10,
		R.id.ID_SPEAK_ENABLE_11,
		R.id.ID_SPEAK_ENABLE_12,
		R.id.ID_SPEAK_ENABLE_13,
		R.id.ID_SPEAK_ENABLE_14,
		R.id.ID_SPEAK_ENABLE_15,
		R.id.ID_SPEAK_ENABLE_16,
		R.id.ID_SPEAK_ENABLE_17,
		R.id.ID_SPEAK_ENABLE_18,
		R.id.ID_SPEAK_ENABLE_19,
		R.id.ID_SPEAK_ENABLE_20,
		R.id.ID_SPEAK_ENABLE_21,
		R.id.ID_SPEAK_ENABLE_22,
		R.id.ID_SPEAK_ENABLE_23,
	};

	/**
	 * 24 entries: positions 0 to 11 hold STR_TIME_SIGNAL_1_E to 12_E, and positions 12 to 23 hold
	 * the 1_0 to 12_0 forms. The 1_0-style form for n therefore sits at n + 11; for example, 3_0
	 * is at 14.
	 */
	static final int TIME_SIGNAL_SPEAK_DEFAULT_TEXT[] = {
		R.string.STR_TIME_SIGNAL_1_E,
		R.string.STR_TIME_SIGNAL_2_E,
		R.string.STR_TIME_SIGNAL_3_E,
		R.string.STR_TIME_SIGNAL_4_E,
		R.string.STR_TIME_SIGNAL_5_E,
		R.string.STR_TIME_SIGNAL_6_E,
		R.string.STR_TIME_SIGNAL_7_E,
		R.string.STR_TIME_SIGNAL_8_E,
		R.string.STR_TIME_SIGNAL_9_E,
		R.string.STR_TIME_SIGNAL_10_E,
		R.string.STR_TIME_SIGNAL_11_E,
		R.string.STR_TIME_SIGNAL_12_E,
		R.string.STR_TIME_SIGNAL_1_0_E,
		R.string.STR_TIME_SIGNAL_2_0_E,
		R.string.STR_TIME_SIGNAL_3_0_E,
		R.string.STR_TIME_SIGNAL_4_0_E,
		R.string.STR_TIME_SIGNAL_5_0_E,
		R.string.STR_TIME_SIGNAL_6_0_E,
		R.string.STR_TIME_SIGNAL_7_0_E,
		R.string.STR_TIME_SIGNAL_8_0_E,
		R.string.STR_TIME_SIGNAL_9_0_E,
		R.string.STR_TIME_SIGNAL_10_0_E,
		R.string.STR_TIME_SIGNAL_11_0_E,
		R.string.STR_TIME_SIGNAL_12_0_E,
	};
	/**
	 * Two entries: index 0 is the AM string and index 1 the PM string.
	 */
	static final int TIME_SIGNAL_SPEAK_AM_PM[] = {
		R.string.STR_TIME_SIGNAL_AM_E,
		R.string.STR_TIME_SIGNAL_PM_E,
	};

	/**
	 * A table with a single entry, at index 0.
	 */
	static final int BATTERY_100_SPEAK_DEFAULT_TEXT[] = {
		R.string.STR_BATTERY_100_STR_E,		
	};
	/**
	 * Uses the same 24-slot layout as TIME_SIGNAL_SPEAK_DEFAULT_TEXT but with _J strings, so one
	 * index picks matching entries in both.
	 */
	static final int TIME_SIGNAL_SPEAK_DEFAULT_TEXT_J[] = {
		R.string.STR_TIME_SIGNAL_1_J,
		R.string.STR_TIME_SIGNAL_2_J,
		R.string.STR_TIME_SIGNAL_3_J,
		R.string.STR_TIME_SIGNAL_4_J,
		R.string.STR_TIME_SIGNAL_5_J,
		R.string.STR_TIME_SIGNAL_6_J,
		R.string.STR_TIME_SIGNAL_7_J,
		R.string.STR_TIME_SIGNAL_8_J,
		R.string.STR_TIME_SIGNAL_9_J,
		R.string.STR_TIME_SIGNAL_10_J,
		R.string.STR_TIME_SIGNAL_11_J,
		R.string.STR_TIME_SIGNAL_12_J,
		R.string.STR_TIME_SIGNAL_1_0_J,
		R.string.STR_TIME_SIGNAL_2_0_J,
		R.string.STR_TIME_SIGNAL_3_0_J,
		R.string.STR_TIME_SIGNAL_4_0_J,
		R.string.STR_TIME_SIGNAL_5_0_J,
		R.string.STR_TIME_SIGNAL_6_0_J,
		R.string.STR_TIME_SIGNAL_7_0_J,
		R.string.STR_TIME_SIGNAL_8_0_J,
		R.string.STR_TIME_SIGNAL_9_0_J,
		R.string.STR_TIME_SIGNAL_10_0_J,
		R.string.STR_TIME_SIGNAL_11_0_J,
		R.string.STR_TIME_SIGNAL_12_0_J,
	};
	/**
	 * _J counterpart of TIME_SIGNAL_SPEAK_AM_PM, in the same AM-then-PM order.
	 */
	static final int TIME_SIGNAL_SPEAK_AM_PM_J[] = {
		R.string.STR_TIME_SIGNAL_AM_J,
		R.string.STR_TIME_SIGNAL_PM_J,
	};

	/**
	 * _J counterpart of BATTERY_100_SPEAK_DEFAULT_TEXT, also with one entry.
	 */
	static final int BATTERY_100_SPEAK_DEFAULT_TEXT_J[] = {
		R.string.STR_BATTERY_100_STR_J,		
	};

}
