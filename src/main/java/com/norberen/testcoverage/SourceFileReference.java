package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for the Source File References generated of an ICOBOLProgram object.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class SourceFileReference extends BaseSourceFileReference implements ISourceFileReference {

    /**
     * The block numbers come from FindContainingNode, called after the reader is positioned on the
     * first or last statement.
     */
    private int start_block = 0x0;

    static {
        Control.init(SourceFileReference.class);
    }

    @Override
    @GetProperty("StartBlock")
    public int getStartBlock() {
        return start_block;
    }

    private int end_block = 0x0;

    @Override
    @GetProperty("EndBlock")
    public int getEndBlock() {
        return end_block;
    }

    private int first_statement_raw = 0x0;

    @Override
    @GetProperty("StartLineRaw")
    public int getStartLineRaw() {
        return first_statement_raw;
    }

    private ICOBOLProgram parent_program = null;

    @Override
    @GetProperty("ParentProgram")
    public ICOBOLProgram getParentProgram() {
        return parent_program;
    }

    /**
     * Class Constructor:
     * @param source_location ISourceLocation object referencing a particular source
     * @param cobol_program COBOL Program the source file is associated with
     */
    public SourceFileReference(ISourceLocation source_location, ICOBOLProgram cobol_program) {
        super();
        IIDYReader idy_reference = null;

        this.source_location = source_location;
        this.parent_program = cobol_program;
        // This reader is opened here and closed at the end of the constructor.
        idy_reference = new IDYReader(this.parent_program.getIDYLocation());
        idy_reference.OpenHandle();

        this.first_statement = this.source_location.getSourceLineStart();
        this.last_statement = this.source_location.getSourceLineEnd();
        // Moves first_statement forward until the IDY reader accepts the line (status 0). For
        // example, if lines 100 and 101 fail and 102 succeeds, the value becomes 102. The search
        // gives up on reaching last_statement or when the reader reports no more lines, and then
        // resets to the location's start line.
        do{
            idy_reference.GoToLine(this.first_statement);
            if (idy_reference.getStatusCode() != 0){
                this.first_statement += 1;
                if ((this.first_statement >= this.last_statement) || (idy_reference.getErrNoMore() == true)){
                    this.first_statement = this.source_location.getSourceLineStart();
                    break;
                }
            }
        } while (idy_reference.getStatusCode() != 0);
        this.start_block = idy_reference.FindContainingNode();
        // Moves last_statement backward until the reader accepts the line. If it drops below
        // first_statement, it reverts to the location's end line.
        do{
            idy_reference.GoToLine(this.last_statement);
            if (idy_reference.getStatusCode() != 0){
                this.last_statement -= 1;
                if (this.last_statement < this.first_statement) {
                    this.last_statement = this.source_location.getSourceLineEnd();
                    break;
                }
            }
        } while (idy_reference.getStatusCode() != 0);
        this.end_block = idy_reference.FindContainingNode();
        // The raw line is taken for the adjusted first_statement, not the location's original
        // start line.
        this.first_statement_raw = idy_reference.ConvertSeqNoToRawLineNumber(this.first_statement);
        idy_reference.CloseHandle();
    }

    /**
     * Class Constructor:
     * @param first_statement line number for the first COBOL statement of a block
     * @param last_statement line number for the last COBOL statement of a block
     * @param src ISourceFileReference object containing source information for a particular source
     */
    public SourceFileReference(int first_statement, int last_statement, ISourceFileReference src) {
        super();
        IIDYReader idy_reference = null;

        this.source_location = src.getSourceLocation();
        this.parent_program = src.getParentProgram();
        idy_reference = new IDYReader(this.parent_program.getIDYLocation());
        idy_reference.OpenHandle();

        this.first_statement = first_statement;
        this.last_statement = last_statement;
        // Unlike the location constructor, neither loop resets on giving up. The adjusted value is
        // kept, and last_statement may end equal to first_statement.
        do{
            idy_reference.GoToLine(this.first_statement);
            if (idy_reference.getStatusCode() != 0){
                this.first_statement += 1;
                if ((this.first_statement >= this.last_statement) || (idy_reference.getErrNoMore() == true))
                    break;
            }
        } while (idy_reference.getStatusCode() != 0);
        this.start_block = idy_reference.FindContainingNode();
        do{
            idy_reference.GoToLine(this.last_statement);
            if (idy_reference.getStatusCode() != 0){
                this.last_statement -= 1;
                if (this.last_statement <= this.first_statement) {
                    break;
                }
            }
        } while (idy_reference.getStatusCode() != 0);
        this.end_block = idy_reference.FindContainingNode();
        this.first_statement_raw = idy_reference.ConvertSeqNoToRawLineNumber(this.first_statement);
        idy_reference.CloseHandle();
    }

    /**
     * Class Constructor:
     * @param first_statement line number for the first COBOL statement of a block
     * @param last_statement line number for the last COBOL statement of a block
     * @param src ISourceFileReference object containing source information for a particular source
     * @param idy_ref IIDYReader object referencing the IDY files associated with the main source
     */
    public SourceFileReference(int first_statement, int last_statement, ISourceFileReference src, IIDYReader idy_ref) {
        // The caller's reader is used as it is, and this constructor neither opens nor closes it.
        // CullNestedCopyFiles builds its pieces this way so they can share one reader.
        super();

        this.source_location = src.getSourceLocation();
        this.parent_program = src.getParentProgram();

        this.first_statement = first_statement;
        this.last_statement = last_statement;
        do{
            idy_ref.GoToLine(this.first_statement);
            if (idy_ref.getStatusCode() != 0){
                this.first_statement += 1;
                if ((this.first_statement >= this.last_statement) || (idy_ref.getErrNoMore() == true))
                    break;
            }
        } while (idy_ref.getStatusCode() != 0);
        this.start_block = idy_ref.FindContainingNode();
        do{
            idy_ref.GoToLine(this.last_statement);
            if (idy_ref.getStatusCode() != 0){
                this.last_statement -= 1;
                if (this.last_statement <= this.first_statement) {
                    break;
                }
            }
        } while (idy_ref.getStatusCode() != 0);
        this.end_block = idy_ref.FindContainingNode();
        this.first_statement_raw = idy_ref.ConvertSeqNoToRawLineNumber(this.first_statement);
    }

    /**
     * Checks whether the given reference lies within the lines of this reference.
     *
     * @param source_one ISourceFileReference object against which intersection is checked
     * @return Boolean
     */
    @Override
    public boolean Intersects(ISourceFileReference source_one){
        boolean rtnValue = false;


        // This tests containment, not overlap, and both ends are inclusive. With this at 10..50, a
        // range of 20..30 returns true and 40..60 returns false.
        if ((source_one.getStartLine() >= this.getStartLine()) && (source_one.getEndLine() <= this.getEndLine())){
            rtnValue = true;
        }


        return rtnValue;
    }

    /**
     * Splits this reference around the first copyfile nested within it.
     *
     * @param copy_list List of ICopyFileReference object that is to be cut up
     * @param idy_ref IIDYReader object referencing the IDY files of the main source
     * @return list of ISourceFileReference objects after nested copyfiles have been removed
     */
    @Override
    public List<ISourceFileReference> CullNestedCopyFiles(List<ICopyFileReference> copy_list, IIDYReader idy_ref){
        List<ISourceFileReference> list_split = null;
        List<ISourceFileReference> rtnValue = null;
        List<ISourceFileReference> split_result = null;

        rtnValue = new ArrayList< ISourceFileReference>();
        for (ICopyFileReference c_copy: copy_list){
            // Locations are compared with ==, so copybooks that share this reference's own
            // location object never split it.
            if (c_copy.getSourceLocation() == this.getSourceLocation())
                continue;
            if (this.Intersects(c_copy) == true){

                list_split = new ArrayList< ISourceFileReference>();
                // The arithmetic is done in long so the subtraction cannot overflow int. A piece
                // is kept if it spans at least one line. For example, with this at 10..50
                // and a copybook at 20..30, the pieces are 10..19 and 31..50. A copybook starting
                // at 11 leaves a leading piece holding only line 10.
                if (((c_copy.getStartLine() - 1L) - this.getStartLine()) >= 0L)
                    list_split.add(new SourceFileReference(this.getStartLine(), (c_copy.getStartLine() - 1), this, idy_ref));
                if ((this.getEndLine() - (c_copy.getEndLine() + 1L)) >= 0L)
                    list_split.add(new SourceFileReference((c_copy.getEndLine() + 1), this.getEndLine(), this, idy_ref));

                // Each piece is culled again against the full list, so any further copybooks
                // inside it are split out too.
                for (ISourceFileReference src_ref: list_split){
                    split_result = null;
                    split_result = new ArrayList< ISourceFileReference>();
                    split_result = src_ref.CullNestedCopyFiles(copy_list, idy_ref);
                    for (ISourceFileReference sub_cpy: split_result){
                        rtnValue.add(sub_cpy);
                    }
                }

                // Only the first contained copybook splits this reference, and later ones are
                // handled in the recursion. If neither piece qualifies, the returned list is
                // empty.
                return rtnValue;
            }
        }
        // When no copybook lies inside, the result is a list holding only this reference.
        rtnValue.add(this);
        return rtnValue;
    }
}
