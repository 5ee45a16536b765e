/*
 * Lists named runtime calls, each bound to a fixed integer code that value() returns and that
 * isSetOn() tests against a flag word with a bitwise AND. Codes run from 0 through 164 in
 * declaration order and then jump to 176 for the last constant. Because the codes are consecutive
 * integers rather than single bits, many constants share bits, so isSetOn() can report true for
 * constants other than the one a mask was built from.
 */
package com.norberen.cobol.runtime.core;

public enum APIEvents
{
    /**
     * Code 0 shares no bits with any flag word, so isSetOn() is false for this constant whatever
     * is passed.
     */
    cobfunc(0),
    cobcall(1),
    CBL_CALL(2),
    cobgetfuncaddr(3),
    /**
     * Code 4 is a single bit, so isSetOn(4) is true for this constant and for every other constant
     * whose code has that bit set, such as cobtidy (5) and cobexit (6).
     */
    cobthreadtidy(4),
    cobtidy(5),
    cobexit(6),
    /**
     * Code 7 sets the three low bits, so isSetOn() is true for any flag word containing 1, 2 or 4.
     */
    cobinit(7),
    cobgetenv(8),
    cobputenv(9),
    CBL_DATA_CONTEXT_ATTACH(10),
    CBL_DATA_CONTEXT_CREATE(11),
    CBL_DATA_CONTEXT_DESTROY(12),
    CBL_DATA_CONTEXT_DETACH(13),
    CBL_DATA_CONTEXT_GET(14),
    CBL_DATA_CONTEXT_SET(15),
    CBL_LOCATE_FILE(16),
    CBL_CREATE_FILE(17),
    CBL_OPEN_FILE(18),
    CBL_READ_FILE(19),
    CBL_WRITE_FILE(20),
    CBL_CLOSE_FILE(21),
    CBL_DELETE_FILE(22),
    CBL_RENAME_FILE(23),
    CBL_COPY_FILE(24),
    CBL_SET_SEMAPHORE(25),
    CBL_FREE_SEMAPHORE(26),
    CBL_UNLOCK(27),
    CBL_ALLOC_MEM(28),
    CBL_FREE_MEM(29),
    CBL_ALLOC_DYN_MEM(30),
    CBL_FREE_DYN_MEM(31),
    CBL_ALLOC_THREAD_MEM(32),
    CBL_FREE_THREAD_MEM(33),
    cobdlload(34),
    cobdlgetsym(35),
    cobdlunload(36),
    CBL_EVENT_CLEAR(37),
    CBL_EVENT_CLOSE(38),
    CBL_EVENT_OPEN_INTRA(39),
    CBL_EVENT_POST(40),
    CBL_EVENT_WAIT(41),
    CBL_MONITOR_BROWSE(42),
    CBL_MONITOR_BROWSE_TO_READ(43),
    CBL_MONITOR_BROWSE_TO_WRITE(44),
    CBL_MONITOR_CLOSE(45),
    CBL_MONITOR_OPEN_INTRA(46),
    CBL_MONITOR_READ(47),
    CBL_MONITOR_RELEASE(48),
    CBL_MONITOR_UNBROWSE(49),
    CBL_MONITOR_UNREAD(50),
    CBL_MONITOR_UNWRITE(51),
    CBL_MONITOR_WRITE(52),
    CBL_MONITOR_WRITE_TO_BROWSE(53),
    CBL_MUTEX_ACQUIRE(54),
    CBL_MUTEX_CLOSE(55),
    CBL_MUTEX_OPEN_INTRA(56),
    CBL_MUTEX_RELEASE(57),
    CBL_SEMAPHORE_ACQUIRE(58),
    CBL_SEMAPHORE_CLOSE(59),
    CBL_SEMAPHORE_OPEN_INTRA(60),
    CBL_SEMAPHORE_RELEASE(61),
    CBL_THREAD_CREATE(62),
    CBL_THREAD_CREATE_P(63),
    CBL_THREAD_DETACH(64),
    CBL_THREAD_EXIT(65),
    CBL_THREAD_IDDATA_ALLOC(66),
    CBL_THREAD_IDDATA_GET(67),
    CBL_THREAD_KILL(68),
    CBL_THREAD_LIST_END(69),
    CBL_THREAD_LIST_NEXT(70),
    CBL_THREAD_LIST_START(71),
    CBL_THREAD_LOCK(72),
    CBL_THREAD_PROG_LOCK(73),
    CBL_THREAD_PROG_UNLOCK(74),
    CBL_THREAD_RESUME(75),
    CBL_THREAD_SUSPEND(76),
    CBL_THREAD_SELF(77),
    CBL_THREAD_SLEEP(78),
    CBL_THREAD_UNLOCK(79),
    CBL_THREAD_WAIT(80),
    CBL_THREAD_YIELD(81),
    cobthread_copy(82),
    cobthread_create(83),
    cobthread_equal(84),
    cobthread_exit(85),
    cobthread_isself(86),
    cobthread_join(87),
    cobthread_once(88),
    cobthread_self(89),
    cobthread_yield(90),
    CBL_OPEN_VFILE(91),
    CBL_CLOSE_VFILE(92),
    CBL_READ_VFILE(93),
    CBL_WRITE_VFILE(94),
    CBL_COPY_VFILE(95),
    CBL_STREAM_OPEN(96),
    CBL_STREAM_CLOSE(97),
    CBL_STREAM_READ(98),
    CBL_STREAM_WRITE(99),
    CBL_EXEC_RUN_UNIT(100),
    CBL_CULL_RUN_UNITS(101),
    CBL_MEM_STRATEGY(102),
    CBL_MEM_VALIDATE(103),
    CBL_DEBUGBREAK(104),
    CBL_DEBUG_START(105),
    CBL_DEBUG_STOP(106),
    CBL_EXIT_PROC(107),
    CBL_CANCEL_PROC(108),
    CBL_ERROR_PROC(109),
    CBL_ALLOC_SHMEM(110),
    CBL_FREE_SHMEM(111),
    CBL_GET_CURRENT_DIR(112),
    CBL_CHANGE_DIR(113),
    CBL_CREATE_DIR(114),
    CBL_DELETE_DIR(115),
    cobcancel(116),
    CBL_CANCEL(117),
    CBL_CHECK_FILE_EXIST(118),
    CBL_FILE_LENGTH(119),
    CBL_FLUSH_FILE(120),
    CBL_GET_LOCK(121),
    CBL_FREE_LOCK(122),
    CBL_TEST_LOCK(123),
    CBL_GET_RECORD_LOCK(124),
    CBL_FREE_RECORD_LOCK(125),
    CBL_TEST_RECORD_LOCK(126),
    CBL_ABORT_RUN_UNIT(127),
    CBL_YIELD_RUN_UNIT(128),
    CBL_TSTORE_CLOSE(129),
    CBL_TSTORE_CREATE(130),
    CBL_TSTORE_GET(131),
    CBL_GET_SHMEM_PTR(132),
    CBL_PUT_SHMEM_PTR(133),
    CBL_DIR_SCAN_START(134),
    CBL_DIR_SCAN_READ(135),
    CBL_DIR_SCAN_END(136),
    CBL_GET_EXIT_INFO(137),
    CBL_GET_OS_INFO(138),
    CBL_GET_PROGRAM_INFO(139),
    CBL_SUBSYSTEM(140),
    CBL_SPLIT_FILENAME(141),
    CBL_JOIN_FILENAME(142),
    CBL_FILENAME_CONVERT(143),
    CBL_STRING_CONVERT(144),
    CBL_NLS_GET_MSG(145),
    CBL_NLS_OPEN_MSG_FILE(146),
    CBL_NLS_READ_MSG(147),
    CBL_NLS_CLOSE_MSG_FILE(148),
    PC_WIN_CHAR_TO_OEM(149),
    PC_WIN_OEM_TO_CHAR(150),
    PC_WIN_SET_CHARSET(151),
    CBL_TOUPPER(152),
    CBL_TOLOWER(153),
    cobpostexitproc(154),
    cobposterrorproc(155),
    cobpostsighandler(156),
    cobremoveexitproc(157),
    cobremovesighandler(158),
    CBL_DATETIME(159),
    cobfork(160),
    CBL_RUNTIME_ERROR(161),
    CBL_CCSID_CONVERT(162),
    CBL_CCSID_FROM_IANA(163),
    CBL_LOAD_VFILE(164),
    /**
     * The code is 176 while ordinal() is 165, because codes 165 to 175 are unused; value() and
     * ordinal() agree for every earlier constant.
     */
    CBL_CREATE_UUID(176),
    ;

    private APIEvents(int value)
    {
        this._value = value;
    }

    /**
     *
     * @return the raw integer value
     */
    public int value()
    {
        return _value;
    }


    /**
     * Is the 'on' mask specified to be set on
     *
     * e.g. return (flags & 0b0110) != 0;
     *
     * @param flags the flags to test
     *
     * @return true if any of the flags are included in flags
     */
    public boolean isSetOn(int flags)
    {
        // Worked example with flags 0b0110 (6): CBL_CALL gives 2 & 6 = 2, true; cobcall gives 1 &
        // 6 = 0, false; cobtidy gives 5 & 6 = 4, true, even though 5 is neither 2 nor 4.
        return (flags & _value) != 0;
    }

    /**
     * Assigned only in the constructor, so each constant's code is fixed once the enum is
     * initialised.
     */
    private int _value;
}
