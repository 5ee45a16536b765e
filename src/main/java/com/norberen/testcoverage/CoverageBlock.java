package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

/**
 * This class contains information about BLOCK coverage.
 * <p>
 * Each block belongs to a COBOL program and holds the number of times it was hit
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageBlock implements ICoverageBlock, IObjectControl {
    /**
     * Gets the id of the block
     */
    @GetProperty(value = "BlockID")
    public int getBlockID() {
        return this.block_id;
    }

    /**
     * Gets the number of times the block was hit
     */
    @GetProperty(value = "HitCount")
    public int getHitCount() {
        return this.hit_count;
    }

    /**
     * Gets a reference to the program that this block belongs to
     */
    @GetProperty(value = "BProgram")
    public ICOBOLProgram getBProgram() {
        return c_program;
    }

    /**
     * Gets a value that indicates whether the block was hit
     */
    @GetProperty(value = "IsHit")
    public boolean getIsHit() {
        // Hit means at least one execution; a count of 0 means the block was never reached.
        return this.hit_count > 0 ? true : false;
    }

    /**
     * Keeps the owner exactly as given; getBProgram returns this same reference.
     */
    public CoverageBlock(ICOBOLProgram owner, int block_id, int hit_count) {
        this.c_program = owner;
        this.block_id = block_id;
        this.hit_count = hit_count;
    }

    private int block_id = 0;
    private int hit_count = 0;
    private ICOBOLProgram c_program = null;

    /**
     * Transient, so Java serialization leaves the control object out.
     */
    private transient ObjectControl _MF_control;

    public void set__MF_CONTROL(ObjectControl value) {
        _MF_control = value;
    }

    public ObjectControl get__MF_CONTROL() {
        return _MF_control;
    }

    static {
        Control.init(CoverageBlock.class);
    }
}
