/*
 * Wraps a growable byte buffer and a fixed-size filename buffer, and routes each operation to a
 * JvmFileIO or DataCompression instance through the com.norberen.cobol.program runtime. Every
 * instance method brackets its work with Control.programEnter and Control.programExit. Each one
 * takes the caller's Reference apart into its backing array and index and rebuilds a Reference
 * over the same storage. It hands this.bytes to the callee inside a byteRef holder and writes the
 * holder's value back afterwards, so a callee may swap in a different array. Each call site keeps
 * its own lazily loaded control object in a dedicated field. The three static vault methods share
 * no instance state.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.user_references.array.byteRef;

/**
 * Implements IObjectControl so the runtime can attach its ObjectControl through set__MF_CONTROL;
 * the annotations carry runtime settings and declare ASCII as the character set for the class.
 */
@Settings(value1=0,value2=5124,value3=0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\BytesController.idy")
public class BytesController implements IObjectControl {
	
	static {
		 // Registers the class with the runtime once, when the class is initialised, which by Java
		 // rules happens before any constructor or static method of it runs.
		 com.norberen.cobol.program.Control.init(BytesController.class);
	}
	
	/**
	 * Receives the ObjectControl the runtime associates with this object; the value is only stored
	 * here and handed back by get__MF_CONTROL.
	 */
	public void set__MF_CONTROL(ObjectControl x){
		_MF_control = x;
	}
	
	public ObjectControl get__MF_CONTROL(){
		return _MF_control;
	}
	
    /**
     * Logical size of the buffer, which can be smaller than bytes.length because the int
     * constructor allocates at least 10 bytes; it changes only in the constructors and expandTo,
     * not in setBytes or when a callee replaces the array.
     */
    private int count = 0;
    /**
     * Working buffer shared with the JvmFileIO and DataCompression calls; most instance methods
     * pass it in a byteRef and keep whatever array the callee leaves there.
     */
    private byte[] bytes = null;
    /**
     * Separate buffer read and replaced only by setFcdFileName and its own accessors; both
     * constructors allocate it at 260 bytes.
     */
    private byte[] filenameBytes = null;
    private int file_status = 0;
    private int status_code = 0;
	
    /**
     * Sizes the buffer to at least 10 bytes while count keeps the requested size: sz 4 gives count
     * 4 and a 10-byte array, and sz 500 gives count 500 and a 500-byte array. A negative sz still
     * yields a 10-byte array, with count holding the negative value.
     */
    @DebugNameID("00000A77")
    public BytesController(int sz) {

        this.count = sz;
        this.bytes = new byte[Math.max(sz, 10)];
        this.filenameBytes = new byte[260];

        
    }

    /**
     * Adopts the caller's array as the buffer without copying, so writes through either reference
     * are seen by both until a callee or expandTo swaps the array; bt must be non-null because its
     * length is read first.
     */
    @DebugNameID("0000176C")
    public BytesController(byte[] bt) {
        this.count = bt.length;
        this.bytes = bt;
        this.filenameBytes = new byte[260];
    }
    
    /**
     * Replaces the buffer with one of at least count bytes, then passes it with rec to
     * SET_RECORD_AREA and returns that call's status. With count 100, sz 300 gives a 300-byte
     * array whose first 100 bytes are copied over. With sz 80, sz is raised to 100, copyLen stays
     * 0, and the new 100-byte array starts zeroed. count is updated before SET_RECORD_AREA runs,
     * so it reflects the new size even if that call throws.
     */
    @DebugNameID("00002483")
    public int expandTo(int sz, Reference rec)
    {
        int status = 0;
            
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            // Enter the run unit first; the matching programExit runs on both the normal return
            // and the catch path, so every way out of the method balances this call.
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            // Only the backing array and index of rec are kept; the Reference passed on below is
            // rebuilt from them with the same fixed trailing arguments used at every call site in
            // this class.
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            int copyLen = 0;

            // existing contents are carried over only when the buffer grows
            if(sz > this.getCount()) {
                copyLen = this.getCount();
            } else {
                // The buffer never shrinks: sz is raised to count, so the new array is never
                // shorter than the logical size.
                sz = this.getCount();
            }

            byte[] newBuff =  null;
            newBuff = new byte[sz];

            // Needs this.bytes.length to be at least copyLen, which holds for arrays set by the
            // constructors or an earlier expandTo; after setBytes with a shorter array, arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(this.bytes, 0, newBuff, 0, copyLen);
            this.bytes = newBuff;

     		
     		// count follows the new length, so a later expandTo copies the whole grown buffer.
     		this.count = sz;
            


            {
                JvmFileIO control1 = null;
                byteRef _gen_0_bytes_0 = null;
                // ioControl1 caches the JvmFileIO loaded with this object as owner, so
                // Control.load runs only on the first expandTo of this instance; the byteRef lets
                // SET_RECORD_AREA hand back a different array.
                control1 = (JvmFileIO)ioControl1 ; if(control1 == null) { ioControl1 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl1; }_gen_0_bytes_0 = new byteRef(this.bytes); status = (int)control1.SET_RECORD_AREA(_gen_0_bytes_0 , new Reference(rec_bb , rec_bx,8 , -1627389952));
                // Take back the holder's value, since the callee may have replaced the array; if
                // the call throws, this step is skipped and bytes keeps the array allocated above.
                this.bytes = _gen_0_bytes_0.value;

            }
        
            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            // Exit the run unit before rethrowing, so an exception from the callee never leaves
            // the earlier programEnter unmatched.
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Forwards sz to ALLOC_COMPRESSION_AREA on a DataCompression cached in compressionControl2 and
     * returns that call's int result unchanged; neither buffer field is touched.
     */
    @DebugNameID("00003385")
    public int allocCompressionArea(int sz)
    {
        int ret = 0;

		
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            ret = 0;



            {
                DataCompression control1 = null;
                control1 = (DataCompression)compressionControl2 ; if(control1 == null) { compressionControl2 = com.norberen.cobol.program.Control.load(DataCompression.class,this); control1 = (DataCompression)compressionControl2; }sz = (int)control1.ALLOC_COMPRESSION_AREA(sz);

            }

            ret = sz;

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Passes only the record reference to FREE_RECORD_AREA and returns its status; unlike the read
     * and write methods it never hands over this.bytes, so the buffer and count stay as they are.
     */
    @DebugNameID("0000415D")
    public int freeRecordArea(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            {
                JvmFileIO control1 = null;control1 = (JvmFileIO)ioControl3 ; if(control1 == null) { ioControl3 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl3; }status = (int)control1.FREE_RECORD_AREA(new Reference(rec_bb , rec_bx,8 , -1627389952));

            }
                      
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Returns FREE_COMPRESSION_AREA's result from a DataCompression cached in compressionControl4,
     * a different field from the one allocCompressionArea fills, so each of the two methods
     * triggers its own Control.load on first use.
     */
    @DebugNameID("00004F1D")
    public int freeCompressionArea()
    {
        int ret = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            ret = 0;



            {
                DataCompression control1 = null;
                control1 = (DataCompression)compressionControl4 ; if(control1 == null) { compressionControl4 = com.norberen.cobol.program.Control.load(DataCompression.class,this); control1 = (DataCompression)compressionControl4; }ret = (int)control1.FREE_COMPRESSION_AREA();

            }
            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }

    }

    /**
     * Calls READ_NEXT with a rebuilt record reference and the buffer holder, and returns the
     * status. The buffer becomes whatever array the callee leaves in the holder, so an array
     * obtained earlier from getBytes may no longer be the live buffer.
     */
    @DebugNameID("00005C82")
    public int readNext(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_1 = null;
            // Same lazy caching as the other call sites, through ioControl5, which no other method
            // uses.
            control1 = (JvmFileIO)ioControl5 ; if(control1 == null) { ioControl5 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl5; }_gen_0_bytes_1 = new byteRef(this.bytes); status = (int)control1.READ_NEXT(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_1);
            this.bytes = _gen_0_bytes_1.value;

         

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Mirrors readNext but calls READ_PREVIOUS through ioControl6; the status comes straight from
     * the callee, and count is not adjusted even if the returned array has a different length.
     */
    @DebugNameID("00006A2F")
    public int readPrevious(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_2 = null;
            control1 = (JvmFileIO)ioControl6 ; if(control1 == null) { ioControl6 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl6; }_gen_0_bytes_2 = new byteRef(this.bytes); status = (int)control1.READ_PREVIOUS(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_2);
            this.bytes = _gen_0_bytes_2.value;

         

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls READ_CLOSEST through ioControl7, with the same record and buffer handling as readNext.
     */
    @DebugNameID("000077E8")
    public int readClosest(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_3 = null;
            control1 = (JvmFileIO)ioControl7 ; if(control1 == null) { ioControl7 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl7; }_gen_0_bytes_3 = new byteRef(this.bytes); status = (int)control1.READ_CLOSEST(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_3);
            this.bytes = _gen_0_bytes_3.value;

            

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls READ_DIRECT through ioControl8; a new byteRef is built on each call, so the callee
     * always starts from the current this.bytes, including an array set with setBytes.
     */
    @DebugNameID("0000859E")
    public int readDirect(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_4 = null;
            control1 = (JvmFileIO)ioControl8 ; if(control1 == null) { ioControl8 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl8; }_gen_0_bytes_4 = new byteRef(this.bytes); status = (int)control1.READ_DIRECT(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_4);
            this.bytes = _gen_0_bytes_4.value;
        

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls READ_KEY through ioControl9 and returns its status as received, with no check of the
     * value here.
     */
    @DebugNameID("00009351")
    public int readKey(Reference rec)
    {
        int status = 0;


        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            
            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_5 = null;
            control1 = (JvmFileIO)ioControl9 ; if(control1 == null) { ioControl9 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl9; }_gen_0_bytes_5 = new byteRef(this.bytes); status = (int)control1.READ_KEY(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_5);
            this.bytes = _gen_0_bytes_5.value;
        

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls READ_RELATIVE_KEY through ioControl10, sharing the record and buffer plumbing of the
     * other read methods.
     */
    @DebugNameID("0000A0FB")
    public int readRelativeKey(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_6 = null;
            control1 = (JvmFileIO)ioControl10 ; if(control1 == null) { ioControl10 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl10; }_gen_0_bytes_6 = new byteRef(this.bytes); status = (int)control1.READ_RELATIVE_KEY(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_6);
            this.bytes = _gen_0_bytes_6.value;
        
            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_KEY through ioControl11; it passes the buffer as well as rec, so the callee can
     * both read the buffer and replace it.
     */
    @DebugNameID("0000AEBE")
    public int startKey(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_7 = null;
            control1 = (JvmFileIO)ioControl11 ; if(control1 == null) { ioControl11 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl11; }_gen_0_bytes_7 = new byteRef(this.bytes); status = (int)control1.START_KEY(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_7);
            this.bytes = _gen_0_bytes_7.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START through ioControl12, with the same argument pattern as startKey.
     */
    @DebugNameID("0000BC6B")
    public int start(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_8 = null;
            control1 = (JvmFileIO)ioControl12 ; if(control1 == null) { ioControl12 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl12; }_gen_0_bytes_8 = new byteRef(this.bytes); status = (int)control1.START(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_8);
            this.bytes = _gen_0_bytes_8.value;



            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_EQUAL through ioControl13; the start variants here differ only in the JvmFileIO
     * method and the cache field they use.
     */
    @DebugNameID("0000CA0E")
    public int startEqual(Reference rec)
    {
        int status = 0;
        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_9 = null;
            control1 = (JvmFileIO)ioControl13 ; if(control1 == null) { ioControl13 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl13; }_gen_0_bytes_9 = new byteRef(this.bytes); status = (int)control1.START_EQUAL(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_9);
            this.bytes = _gen_0_bytes_9.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_GREATER through ioControl14 and returns the int the callee gives back.
     */
    @DebugNameID("0000D7C1")
    public int startGreater(Reference rec)
    {
        int status = 0;
        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_10 = null;
            control1 = (JvmFileIO)ioControl14 ; if(control1 == null) { ioControl14 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl14; }_gen_0_bytes_10 = new byteRef(this.bytes); status = (int)control1.START_GREATER(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_10);
            this.bytes = _gen_0_bytes_10.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_NOT_LESS through ioControl15, writing the holder's array back into bytes
     * afterwards.
     */
    @DebugNameID("0000E57A")
    public int startNotLess(Reference rec)
    {
        int status = 0;
        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_11 = null;
            control1 = (JvmFileIO)ioControl15 ; if(control1 == null) { ioControl15 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl15; }_gen_0_bytes_11 = new byteRef(this.bytes); status = (int)control1.START_NOT_LESS(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_11);
            this.bytes = _gen_0_bytes_11.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_LESS through ioControl16, with the same record and buffer handling as the other
     * start methods.
     */
    @DebugNameID("0000F334")
    public int startLess(Reference rec)
    {
        int status = 0;
        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_12 = null;
            control1 = (JvmFileIO)ioControl16 ; if(control1 == null) { ioControl16 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl16; }_gen_0_bytes_12 = new byteRef(this.bytes); status = (int)control1.START_LESS(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_12);
            this.bytes = _gen_0_bytes_12.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls START_NOT_GREATER through ioControl17, with the same record and buffer handling as the
     * other start methods.
     */
    @DebugNameID("000100E4")
    public int startNotGreater(Reference rec)
    {
        int status = 0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_13 = null;
            control1 = (JvmFileIO)ioControl17 ; if(control1 == null) { ioControl17 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl17; }_gen_0_bytes_13 = new byteRef(this.bytes); status = (int)control1.START_NOT_GREATER(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_13);
            this.bytes = _gen_0_bytes_13.value;


           
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls WRITE through ioControl18 with the record reference and the buffer holder; status
     * starts at zero and is replaced by the callee's result.
     */
    @DebugNameID("00010EA7")
    public int write(Reference rec)
    {
        int status = 0x0;
         
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_14 = null;
            control1 = (JvmFileIO)ioControl18 ; if(control1 == null) { ioControl18 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl18; }_gen_0_bytes_14 = new byteRef(this.bytes); status = (int)control1.WRITE(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_14);
            this.bytes = _gen_0_bytes_14.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls REWRITE through ioControl19; as with write, the buffer is taken back from the holder
     * afterwards.
     */
    @DebugNameID("00011C4A")
    public int rewrite(Reference rec)
    {
        int status = 0;


        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_15 = null;
            control1 = (JvmFileIO)ioControl19 ; if(control1 == null) { ioControl19 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl19; }_gen_0_bytes_15 = new byteRef(this.bytes); status = (int)control1.REWRITE(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_15);
            this.bytes = _gen_0_bytes_15.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Calls DELETE through ioControl20 and still passes the buffer holder, so this.bytes can
     * change here as well.
     */
    @DebugNameID("000129F3")
    public int delete(Reference rec)
    {
        int status = 0;


        
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] rec_bb=null;
        int rec_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            status = 0;
            Reference rec$ = rec;
            rec_bb = rec$.bytes;
            rec_bx = rec$.index;
        
            

            JvmFileIO control1 = null;
            byteRef _gen_0_bytes_16 = null;
            control1 = (JvmFileIO)ioControl20 ; if(control1 == null) { ioControl20 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl20; }_gen_0_bytes_16 = new byteRef(this.bytes); status = (int)control1.DELETE(new Reference(rec_bb , rec_bx,8 , -1627389952) , _gen_0_bytes_16);
            this.bytes = _gen_0_bytes_16.value;


            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return status;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Passes header2, sz and the buffer holder to COMPRESS on a DataCompression cached in
     * compressionControl21, and returns the callee's int as the new sz. The array left in the
     * holder becomes the buffer, while count is not updated from the returned size.
     */
    @DebugNameID("00013799")
    public int compress(byte header2, int sz)
    {
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);




            {
                DataCompression control1 = null;
                byteRef _gen_0_bytes_17 = null;
                // sz is overwritten by COMPRESS's result before the holder's value is read back.
                control1 = (DataCompression)compressionControl21 ; if(control1 == null) { compressionControl21 = com.norberen.cobol.program.Control.load(DataCompression.class,this); control1 = (DataCompression)compressionControl21; }_gen_0_bytes_17 = new byteRef(this.bytes); sz = (int)control1.COMPRESS(header2 , sz , _gen_0_bytes_17);
                this.bytes = _gen_0_bytes_17.value;

            }

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return sz;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }


    /**
     * Calls WRITE_FILE with the filename reference, the buffer holder and the version reference,
     * in that order, and returns its result; both references are rebuilt over the caller's
     * storage.
     */
    @DebugNameID("000145BE")
    public int fsWrite(Reference filename, Reference version)
    {
        int ret = 0;
            
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] filename_bb=null;
        int filename_bx=0;
        byte[] version_bb=null;
        int version_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            ret = 0;
            Reference filename$ = filename;
            filename_bb = filename$.bytes;
            filename_bx = filename$.index;
            Reference version$ = version;
            version_bb = version$.bytes;
            version_bx = version$.index;
        



            {
                JvmFileIO control1 = null;
                byteRef _gen_0_bytes_18 = null;
                control1 = (JvmFileIO)ioControl22 ; if(control1 == null) { ioControl22 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl22; }_gen_0_bytes_18 = new byteRef(this.bytes); ret = (int)control1.WRITE_FILE(new Reference(filename_bb , filename_bx,8 , -1627389952) , _gen_0_bytes_18 , new Reference(version_bb , version_bx,8 , -1627389952));
                this.bytes = _gen_0_bytes_18.value;


        	}

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Same shape as fsWrite, but passes key in place of filename and calls CAS_MFFH_WRITE_FILE
     * through ioControl23.
     */
    @DebugNameID("000153D8")
    public int casmffhWrite(Reference key, Reference version)
    {
        int ret = 0;
            
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] key_bb=null;
        int key_bx=0;
        byte[] version_bb=null;
        int version_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            ret = 0;
            Reference key$ = key;
            key_bb = key$.bytes;
            key_bx = key$.index;
            Reference version$ = version;
            version_bb = version$.bytes;
            version_bx = version$.index;



            {
                JvmFileIO control1 = null;
                byteRef _gen_0_bytes_19 = null;
                control1 = (JvmFileIO)ioControl23 ; if(control1 == null) { ioControl23 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl23; }_gen_0_bytes_19 = new byteRef(this.bytes); ret = (int)control1.CAS_MFFH_WRITE_FILE(new Reference(key_bb , key_bx,8 , -1627389952) , _gen_0_bytes_19 , new Reference(version_bb , version_bx,8 , -1627389952));
                this.bytes = _gen_0_bytes_19.value;


        	}
        

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Passes filename to SET_FILE_NAME with a holder around filenameBytes rather than bytes, then
     * stores the holder's value back into filenameBytes. This is the only call that can change
     * that field apart from setFilenameBytes.
     */
    @DebugNameID("00016205")
    public int setFcdFileName(Reference filename)
    {
        int ret = 0;
            
        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        byte[] filename_bb=null;
        int filename_bx=0;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(this);
            ret = 0;
            Reference filename$ = filename;
            filename_bb = filename$.bytes;
            filename_bx = filename$.index;
        
            


            {
               JvmFileIO control1 = null;
               byteRef _gen_0_filenameBytes_20 = null;
               control1 = (JvmFileIO)ioControl24 ; if(control1 == null) { ioControl24 = com.norberen.cobol.program.Control.load(JvmFileIO.class,this); control1 = (JvmFileIO)ioControl24; }_gen_0_filenameBytes_20 = new byteRef(this.filenameBytes); ret = (int)control1.SET_FILE_NAME(new Reference(filename_bb , filename_bx,8 , -1627389952) , _gen_0_filenameBytes_20); this.filenameBytes = _gen_0_filenameBytes_20.value;
        	}
        

            
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Static entry with no instance. It enters the run unit keyed by the class and loads a
     * JvmFileIO with a null owner on every call instead of caching it. It returns OPEN_VAULT's
     * long result for token.
     */
    @DebugNameID("00016FC2")
    public static long openVault(String token)
    {
        long ret = 0;

        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(BytesController.class);
            ret = 0;

            JvmFileIO control = null;
            control = (JvmFileIO)com.norberen.cobol.program.Control.load(JvmFileIO.class,(com.norberen.cobol.program.IObjectControl)null);
            ret = control.OPEN_VAULT(token);
    
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Loads a JvmFileIO the same uncached way; the cast to int keeps only the low 32 bits if
     * CLOSE_VAULT returns a long.
     */
    @DebugNameID("00017D77")
    public static int closeVault(long vaultHandle)
    {
        int ret = 0;

        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(BytesController.class);
            ret = 0;

            JvmFileIO control = null;
            control = (JvmFileIO)com.norberen.cobol.program.Control.load(JvmFileIO.class,(com.norberen.cobol.program.IObjectControl)null);
            ret = (int)control.CLOSE_VAULT(vaultHandle);
    
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Hands READ_VAULT a byteRef that starts out holding null and returns whatever array the
     * callee places in it; the result stays null if the callee assigns none. The caller receives
     * only the array, not the long READ_VAULT returns.
     */
    @DebugNameID("00018B21")
    public static byte[] readVault(long vaultHandle, String secretId)
    {
        byte[] ret = null;
        long _gen_0_0recCount = 0;
        byte[] _gen_0_bytes_21 = null;

        com.norberen.cobol.program.RunUnitThread runUnit_t_ = null;
        try {
            runUnit_t_ = com.norberen.cobol.program.Control.programEnter(BytesController.class);
            _gen_0_0recCount = 0;
            _gen_0_bytes_21 = null;

            JvmFileIO control = null;
            control = (JvmFileIO)com.norberen.cobol.program.Control.load(JvmFileIO.class,(com.norberen.cobol.program.IObjectControl)null);
            byteRef secreataByteRef = new byteRef(_gen_0_bytes_21);
            _gen_0_0recCount = control.READ_VAULT(vaultHandle, secretId, secreataByteRef);
            ret = secreataByteRef.value;
    
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            return ret;
        } catch (Throwable t_) {
            com.norberen.cobol.program.Control.programExit(runUnit_t_);
            throw t_;
        }
    }

    /**
     * Returns the logical size, which can differ from getBytes().length, for example 4 versus 10
     * after new BytesController(4).
     */
    @GetProperty("count")
    public int getCount() {
        return count;
    }

    /**
     * Replaces the buffer without changing count, so count no longer matches the array length
     * unless the caller keeps the two in step.
     */
    @SetProperty("Bytes")
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the live array itself, so edits by the caller reach the buffer that the next call
     * forwards, until a callee swaps the array.
     */
    @GetProperty("Bytes")
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Replaces the filename buffer that the next setFcdFileName call wraps in its holder.
     */
    @SetProperty("FilenameBytes")
    public void setFilenameBytes(byte[] filenameBytes) {
        this.filenameBytes = filenameBytes;
    }

    /**
     * Returns the live filename array, including any array SET_FILE_NAME left there.
     */
    @GetProperty("FilenameBytes")
    public byte[] getFilenameBytes() {
        return filenameBytes;
    }
    
    
    
    /**
     * transient keeps the runtime's ObjectControl out of Java serialization of this object.
     */
    private transient com.norberen.cobol.program.ObjectControl _MF_control;
    /**
     * Each field from here down caches the control object for exactly one call site. A null field
     * means that site has not yet run on this instance.
     */
    protected com.norberen.cobol.program.IObjectControl ioControl1;
    protected com.norberen.cobol.program.IObjectControl compressionControl2;
    protected com.norberen.cobol.program.IObjectControl ioControl3;
    protected com.norberen.cobol.program.IObjectControl compressionControl4;
    protected com.norberen.cobol.program.IObjectControl ioControl5;
    protected com.norberen.cobol.program.IObjectControl ioControl6;
    protected com.norberen.cobol.program.IObjectControl ioControl7;
    protected com.norberen.cobol.program.IObjectControl ioControl8;
    protected com.norberen.cobol.program.IObjectControl ioControl9;
    protected com.norberen.cobol.program.IObjectControl ioControl10;
    protected com.norberen.cobol.program.IObjectControl ioControl11;
    protected com.norberen.cobol.program.IObjectControl ioControl12;
    protected com.norberen.cobol.program.IObjectControl ioControl13;
    protected com.norberen.cobol.program.IObjectControl ioControl14;
    protected com.norberen.cobol.program.IObjectControl ioControl15;
    protected com.norberen.cobol.program.IObjectControl ioControl16;
    protected com.norberen.cobol.program.IObjectControl ioControl17;
    protected com.norberen.cobol.program.IObjectControl ioControl18;
    protected com.norberen.cobol.program.IObjectControl ioControl19;
    protected com.norberen.cobol.program.IObjectControl ioControl20;
    protected com.norberen.cobol.program.IObjectControl compressionControl21;
    protected com.norberen.cobol.program.IObjectControl ioControl22;
    protected com.norberen.cobol.program.IObjectControl ioControl23;
    protected com.norberen.cobol.program.IObjectControl ioControl24;

}
