/*
 * Parses a compiled Java class file from a stream into plain fields: version, access flags, class
 * and superclass names, interfaces, fields, methods, inner classes, and the annotations,
 * exceptions and other attributes recorded on each. The constructor checks the magic number and
 * reads the constant pool into an Object array. readClassFileBody then walks interfaces, fields,
 * methods and class attributes in file order, and readAttribute dispatches each attribute by name,
 * resolving indexes through that array. The stream is read strictly in sequence, so every
 * attribute handler has to consume exactly its payload. With inspectData set, the parsed
 * interfaces, class annotations and superclass decide whether the class counts as an
 * IObjectControl implementation and as Callable.
 */
package com.norberen.cobol.runtime.bytecode;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.IObjectControl;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class RawClass extends RawObject {

    /**
     * Descriptor form of the Callable type, for example "Lcom/norberen/cobol/info/Callable;",
     * which is how annotation type entries spell it.
     */
    public static final String MF_RAW_ANN_CALLABLE = "L"+Callable.class.getName().replace('.', '/') + ";";
    /**
     * Slash-separated internal name, because Interfaces holds names exactly as stored in the pool,
     * for example "com/norberen/cobol/program/IObjectControl".
     */
    public static final String MF_RAW_IOBJECTCONTROL = IObjectControl.class.getName().replace('.', '/');
    /**
     * Dotted name, compared against SuperClassName, which the constructor converts from slashes to
     * dots.
     */
    public static final String MF_RAW_SYSTEMPROGRAM = SystemProgram.class.getName().replace('/', '.');
    public final boolean IsBytecode; //false when the stream does not start with the class file magic number
    final String Path;
    public final String ClassName;
    /**
     * True when inspection found IObjectControl among the directly declared interfaces or
     * SystemProgram as the direct superclass; false when inspectData is off or the input is not
     * bytecode.
     */
    public final boolean ImplementsIObjectControl;
    /**
     * True when inspection found a class-level Callable annotation or SystemProgram as the direct
     * superclass; false when inspectData is off or the input is not bytecode.
     */
    public final boolean CallableClass;
    public final List<RawInnerClass> InnerClasses = new ArrayList<>();
    public final List<RawField> Fields = new ArrayList<>();
    public String[] Interfaces = new String[0]; //may NEVER be null!
    /**
     * Raw access_flags word of the class, testable with java.lang.reflect.Modifier.
     */
    public final int Class_modifier;
    public final int Major;
    public final int Minor;
    public final List<RawMethod> Methods = new ArrayList<>();
    /**
     * When set, field entries are not kept and non-public methods are dropped, though their bytes
     * are still consumed.
     */
    public final boolean PartialRead;
    final String SuperClassName;
    /**
     * Set from the SourceFile attribute; stays null if the class has none.
     */
    public String SourceFilename;
    /**
     * Slash-form "class.name descriptor" text from the EnclosingMethod attribute, e.g.
     * "com/a/Outer.run ()V"; null when absent.
     */
    public String EnclosingMethod;
    /**
     * Constant pool tag values defined by the class file format; readPool switches on them.
     */
    private final byte CONSTANT_Class = 7;
    private final byte CONSTANT_Fieldref = 9;
    private final byte CONSTANT_Methodref = 10;
    private final byte CONSTANT_InterfaceMethodref = 11;
    private final byte CONSTANT_String = 8;
    private final byte CONSTANT_Integer = 3;
    private final byte CONSTANT_Float = 4;
    private final byte CONSTANT_Long = 5;
    private final byte CONSTANT_Double = 6;
    private final byte CONSTANT_NameAndType = 0xC;
    private final byte CONSTANT_Utf8 = 1;
    private final byte CONSTANT_MethodHandle = 0xF;
    private final byte CONSTANT_MethodType = 0x10;
    private final byte CONSTANT_InvokeDynamic = 0x12;

    /**
     * CONSTRUCTOR: Creates a new RawClass Object, using a FileInputStream under the hood.
     * It opens the expected file path and reads it into instance level fields of the RawClass object.
     *
     * @param classFileFullPath Full String path to .class file
     */
    public RawClass(String classFileFullPath, boolean partialRead) throws Exception {
        this(classFileFullPath, new FileInputStream(new File(classFileFullPath)), partialRead, true);
    }

    /**
     * Same as the first constructor, but lets the caller turn inspection off.
     */
    public RawClass(String filePath, boolean partialRead, boolean inspectData) throws Exception {
        this(filePath, new FileInputStream(new File(filePath)), partialRead, inspectData);
    }

    /**
     * CONSTRUCTOR: Creates a new RawClass Object, using a DataInputStream under the hood.
     * It reads specified streamdata into instance level fields of the RawClass object.
     *
     * @param path                Full String path to .class file
     * @param inStream            A stream to read from
     * @param partialRead         If true, fields and non-public methods are skipped when filling up the instance fields.
     * @param inspectData         If true, detect IObjectControl implementation and Callable annotation
     */
    public RawClass(String path, InputStream inStream, boolean partialRead, boolean inspectData) throws IOException {
        Path = path;
        PartialRead = partialRead;

        // Closing this in the finally block also closes the stream passed in, so callers cannot
        // reuse it afterwards.
        DataInputStream dis = new DataInputStream(inStream);
        try {

        int definitionBytes = 0;
        // A stream shorter than four bytes makes readInt throw; the value stays 0, so the input is
        // treated as not bytecode instead of failing.
        try { definitionBytes = dis.readInt(); }
        catch (Exception ignore) { definitionBytes = 0;}

        if (definitionBytes != 0xCAFEBABE) {
            // Non-class input leaves every list empty, Interfaces as an empty array, and the names
            // null.
            IsBytecode = false;
            Major = 0;
            Minor = 0;
            ClassName = null;
            SuperClassName = null;
            Class_modifier = 0;
            ImplementsIObjectControl = false;
            CallableClass = false;
        }
        else {
            IsBytecode = true;
            // Minor comes before major in the file header, so this read order matters.
            Minor = dis.readUnsignedShort();
            Major = dis.readUnsignedShort();

            Object[] pool = readPool(dis); //everything is referenced through this!

            // access_flags, this_class and super_class follow the pool directly.
            Class_modifier = dis.readUnsignedShort();
            int this_class = dis.readUnsignedShort();
            int super_class = dis.readUnsignedShort();

            // this_class points at a Class entry, which readPool stored as the Integer index of
            // its Utf8 name, so two lookups are needed; "com/x/Prog" becomes "com.x.Prog".
            ClassName = ((String) pool[((Integer) pool[this_class]).intValue()]).replace('/', '.');
            // super_class 0 yields the empty string instead of null, which keeps the equals call
            // in the superclass check from hitting null.
            if(super_class != 0)
                SuperClassName = ((String) pool[((Integer) pool[super_class]).intValue()]).replace('/', '.');
            else SuperClassName = "";

            // Must run before inspection, because it fills Interfaces and, through the class
            // attributes, this object's Annotations.
            readClassFileBody(dis, pool);

            if(inspectData) {
                boolean ownDetIobCont = false;
                for(String thisInterf : Interfaces) {
                    // Pool names use slashes, hence the slash-form constant.
                    if(thisInterf.equals(MF_RAW_IOBJECTCONTROL))
                        ownDetIobCont = true;
                }

                boolean ownDetCallableAnno = false;
                for (RawAnnotation anno : Annotations) {
                    // Annotation type names are descriptors like "Lcom/x/Ann;", matching the form
                    // of MF_RAW_ANN_CALLABLE.
                    if (anno.Name.equals(MF_RAW_ANN_CALLABLE)) {
                        ownDetCallableAnno = true;
                    }
                }

                //check own superclass
                if(SuperClassName.equals(MF_RAW_SYSTEMPROGRAM)) {
                    // A direct SystemProgram subclass is treated as both IObjectControl and
                    // Callable even without the interface or annotation; indirect subclasses are
                    // not detected.
                    ownDetIobCont = true;
                    ownDetCallableAnno = true;
                }

                ImplementsIObjectControl = ownDetIobCont;
                CallableClass = ownDetCallableAnno;
            }
            else {
                ImplementsIObjectControl = false;
                CallableClass = false;
            }
        }
        } finally {
        dis.close();
        }
    }

    /**
     * Returns, in declaration order, the public methods that carry a Callable annotation; the list
     * is empty when none do or when the input was not bytecode.
     */
    public List<RawMethod> getCallables() {
        List<RawMethod> callables = new ArrayList<>();
        for(RawMethod rm : Methods) {
            if(! Modifier.isPublic(rm.Modifier))
                continue; //only public methods are considered

            boolean ownDetCallableAnno = false;
            for (RawAnnotation anno : rm.Annotations) {
                if (anno.Name.equals(MF_RAW_ANN_CALLABLE)) {
                    ownDetCallableAnno = true;
                }
            }

            if(ownDetCallableAnno)
                callables.add(rm);
        }
        return callables;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }

    /**
     * Read an annotation from the class file and add the details to the
     * reference passed in.
     */
    private void readAnnotation(DataInputStream f, Object[] p, int isMethod, RawObject rd) throws IOException {
        // type_index points straight at a Utf8 descriptor, so no Class-entry indirection is needed
        // here.
        int type = f.readUnsignedShort();

        // rd is null for skipped fields and methods; the bytes are still read so the stream stays
        // aligned.
        if (rd != null) {
            // Must come before the element values, since RawObject.addParameter and
            // addEnumParameter attach to the last annotation in the list.
            rd.addAnnotation(isMethod, (String) p[type]);
        }

        int num_elem_value_pairs = f.readUnsignedShort();
        // Each pair is a u2 element name index followed by one element_value.
        for (int i = 0; i < num_elem_value_pairs; i++) {
            int name = f.readUnsignedShort();
            readElementValue(f, p, isMethod, rd, (String) p[name], -1);
        }
    }

    /**
     * Read all annotations of an annotations attribute from the class file and add
     * the details to the reference passed in.
     */
    private void readAnnotations(DataInputStream f, Object[] p, int isMethod, RawObject rd) throws IOException {
        // num_annotations is a u2 count; zero leaves rd untouched.
        int num_ann = f.readUnsignedShort();

        for (int i = 0; i < num_ann; i++) {
            readAnnotation(f, p, isMethod, rd);
        }
    }

    /**
     * isMethod marks the owner kind passed down to the annotations: 1 for the class, 2 for a
     * method, 3 for a field, as readClassFileBody uses it.
     */
    private void readAttribute(DataInputStream f, Object[] p, int isMethod, int count, RawObject rd) throws IOException {

        int attrName = f.readUnsignedShort();
        // The u4 length is masked into a long so large lengths stay positive, e.g. 0xFFFFFFFF
        // gives 4294967295 rather than -1.
        long attrLength = f.readInt() & 4294967295L;

        // Attribute names are Utf8 pool entries; the branches that parse content rely on the
        // payload layout instead of attrLength, and each one must still end exactly at the
        // payload's end.
        String n = (String) p[attrName];
        if ("RuntimeVisibleAnnotations".equals(n)) {
            // Read in the Annotation information stored in the Annotation attribute and store
            // with the class, method or field, whichever it is.
            readAnnotations(f, p, isMethod, rd);
        }
        else if ("SourceFile".equals(n)) {
        /*
        SourceFile_attribute {
        u2 attribute_name_index;
        u4 attribute_length;
        u2 sourcefile_index;
        }
        */
            int index = f.readUnsignedShort();
            SourceFilename = (String) p[index];
        }
        else if ("Code".equals(n)) {
        /* code - skipped */
            skipAttributeData(f, attrLength);
        }
        else if ("LineNumberTable".equals(n)) {
        /* line numbers - skipped */
            skipAttributeData(f, attrLength);
        }
        else if ("LocalVariableTable".equals(n)) {
			/* var names - skipped */
            skipAttributeData(f, attrLength);
        }
        else if ("InnerClasses".equals(n)) {
            // Entries always go to this class's InnerClasses list, regardless of rd.
            readInnerClasses(f, p, isMethod);
        }
        else if ("Exceptions".equals(n)) {
            readExceptionsAttribute(f, p, isMethod, rd);
        }
        else if ("EnclosingMethod".equals(n)) {
            //u2 class_index
            //u2 method_index

            String theClass = "<>";
            // "<>" marks a missing class or method index in the resulting text.
            String theMeth = "<>";

            int clazz = f.readUnsignedShort();
            if (clazz != 0) {
                // The Class entry holds the Integer index of its Utf8 name, so it resolves in two
                // steps.
                clazz = ((Integer) p[clazz]).intValue();
                theClass = (String) p[clazz];
            }

            int method = f.readUnsignedShort();
            if (method != 0) {
                // method_index names a NameAndType entry, whose Index and SecondaryIndex are the
                // name and descriptor, giving text like "run ()V".
                RawPoolEntry rpe = (RawPoolEntry) p[method];
                theMeth = (String) p[rpe.Index] + " " + (String) p[rpe.SecondaryIndex];
            }

            // If both indexes are 0, EnclosingMethod stays null.
            if (clazz != 0 || method != 0)
                EnclosingMethod = theClass + "." + theMeth;
        }
        else if ("Signature".equals(n)) {
            int index = f.readUnsignedShort();
            if (rd != null)
                rd.addSignatureAttribute((String) p[index]);
        }
        else if ("Synthetic".equals(n)) {
            // Synthetic and Deprecated have empty payloads, so nothing is read for them.
            if (rd != null)
                rd.markAsSynthetic();
        }
        else if ("Deprecated".equals(n)) {
            if (rd != null)
                rd.markAsDeprecated();
        }
        else if ("ConstantValue".equals(n)) {
            // The stored value is the pool object itself: a boxed number for numeric constants,
            // but for a String constant the Integer index of its Utf8 entry rather than the text.
            int index = f.readUnsignedShort();
            if (rd != null)
                rd.setConstantValue(p[index]);
        }
        else if ("StackMapTable".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else if ("LocalVariableTypeTable".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else if ("RuntimeVisibleAnnotations".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else if ("RuntimeVisibleParameterAnnotations".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else if ("RuntimeInvisibleParameterAnnotations".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else if ("AnnotationDefault".equals(n)) {
            skipAttributeData(f, attrLength);
        }
        else {
            // Unknown attribute
            if (attrLength > 0x7FFFFFFFl) {
                throw new IllegalArgumentException("Attributem larger than > 2Gb");
            }
            skipAttributeData(f, attrLength);
        }
    }

    /**
     * Reads and discards length bytes through a buffer of at most 8192 bytes, so a 20000-byte
     * attribute takes chunks of 8192, 8192 and 3616; readFully throws EOFException if the stream
     * ends early, and length 0 reads nothing.
     */
    private static void skipAttributeData(DataInputStream f, long length) throws IOException {
        byte[] buffer = new byte[(int) Math.min(length, 8192L)];
        long remaining = length;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, (long) buffer.length);
            f.readFully(buffer, 0, chunk);
            remaining -= chunk;
        }
    }

    /**
     * Reads the u2 attributes_count and then that many attributes for the same owner rd.
     */
    private void readAttributes(DataInputStream f, Object[] p, int isMethod, int count, RawObject rd) throws IOException {
        int attributes_count = f.readUnsignedShort();
        for (int attr = 0; attr < attributes_count; attr++)
            readAttribute(f, p, isMethod, count, rd);
    }

    /**
     * Read an element value entry from the class file and add the details to the
     * reference passed in.
     */
    private void readElementValue(DataInputStream f, Object[] p, int isMethod, RawObject rd, String name, int arrayIndex) throws IOException {
    /*
     * annotation element_value {
     * u1 tag;
     * union
     * { u2 const_value_index;
     *   {u2 type_name_index;
     *    u2 const_name_index;} enum_const_value;
     *   u2 class_info_index;
     *   annotation annotation_value;
     *   {
     *    u2 num_values;
     *    element_value values[num_values];
     *   } array_value;
     * } value;
     */
        int annValueTag = f.readUnsignedByte();
        int index;

        // May need to check the tag to confirm the correct element within the union
        // is being read

        switch (annValueTag) {
            // Enum constants carry two Utf8 indexes: the enum type descriptor and the constant's
            // simple name.
            case 'e':
                //u2 type_name_index
                //u2 const_name_index
                int typeNameIndex = f.readUnsignedShort();
                int constNameIndex = f.readUnsignedShort();

                if (rd != null) {
                    rd.addEnumParameter(annValueTag, name, (String) p[typeNameIndex], p[constNameIndex]);
                }

                break;
            case '@':
                // A nested annotation value goes through readAnnotation, which appends it to rd as
                // a further annotation.
                readAnnotation(f, p, isMethod, rd);
                break;
            case 's':
            case 'c':
            case 'B':
            case 'C':
            case 'Z':
            case 'S':
            case 'I':
            case 'D':
            case 'F':
            case 'J':
                // Every constant kind uses one u2 index: for 's' and 'c' it points at a Utf8
                // string, for numbers at the matching Integer, Long, Float or Double pool entry.
                index = f.readUnsignedShort();
                if (rd != null) {
                    rd.addParameter(annValueTag, name, p[index]);
                }
                break;
            case '[':
                // Arrays recurse once per element with the same element name, so each element is
                // recorded as its own parameter on the last annotation.
                int noValues = f.readUnsignedShort();
                for (int i = 0; i < noValues; i++) {
                    readElementValue(f, p, isMethod, rd, name, i);
                }
                break;
            default:
                // An unrecognised tag aborts the whole parse, since the length of the value cannot
                // be known.
                throw new IllegalArgumentException("Invalid value for Annotation ElementValue tag " + annValueTag);
        }
    }

    private void readExceptionsAttribute(DataInputStream f, Object[] p, int index, RawObject rd) throws IOException {
         /*
                Exceptions_attribute {
                        u2 attribute_name_index;
                        u4 attribute_length;
                        u2 number_of_exceptions;
                        u2 exception_index_table[number_of_exceptions];
                }*/
        int count = f.readUnsignedShort();
        for (int n = 0; n < count; n++) {
            int val = f.readUnsignedShort();
            // Each entry is a Class index, resolved through the stored Integer to the slash-form
            // name, e.g. "java/io/IOException".
            val = ((Integer) p[val]).intValue();

            if (rd != null) {
                rd.addException((String) p[val]);
            }
        }

    }

    private void readClassFileBody(DataInputStream dis, Object[] p) throws IOException {

        int count;
        count = dis.readUnsignedShort();
        // Replaces the initial empty array; names stay in slash form, e.g. "java/lang/Runnable".
        Interfaces = new String[count];
        for (int i = 0; i < count; i++) {
            int val = dis.readUnsignedShort();
            val = ((Integer) p[val]).intValue();
            Interfaces[i] = (String) p[val];
        }

        count = dis.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            int access = dis.readUnsignedShort();
            int field_name = dis.readUnsignedShort();
            int field_sig = dis.readUnsignedShort();

            // Skipped fields still have their attributes read with a null owner, so the stream
            // advances past them.
            if (!PartialRead) {
                RawField rawField = new RawField(access, (String) p[field_name], (String) p[field_sig]);
                Fields.add(rawField);
                readAttributes(dis, p, 3, i, rawField);
            }
            else
                readAttributes(dis, p, 3, i, null);
        }

        count = dis.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            int access = dis.readUnsignedShort();
            int name_ind = dis.readUnsignedShort();
            int descr_ind = dis.readUnsignedShort();

            // In a partial read, non-public methods are consumed but not recorded, which also
            // keeps them out of getCallables.
            if (PartialRead && !Modifier.isPublic(access)) {
                readAttributes(dis, p, 2, i, null);
                continue;
            }

            String signature = "";
            // Abstract methods get an empty signature, concrete ones the descriptor text, e.g.
            // "(I)V".
            if (Modifier.isAbstract(access) == false)
                signature = (String) p[descr_ind];

            String methName = "";
            // Falls back to an empty name if the entry is not a Utf8 string.
            if (p[name_ind] instanceof String)
                methName = (String) p[name_ind];

            RawMethod rawMethod = new RawMethod(access, methName, signature);
            // Annotations, exceptions and the Signature attribute of the method land on rawMethod
            // here.
            readAttributes(dis, p, 2, i, rawMethod);//now fill up the annotations
            Methods.add(rawMethod);
        }

        // Class-level attributes come last in the file; they fill this object's Annotations,
        // SourceFilename, InnerClasses and EnclosingMethod.
        readAttributes(dis, p, 1, 0, this);

    }

    /**
     * constant_pool_count is one more than the number of entries, so slot 0 stays null and a count
     * of 5 fills slots 1 to 4. Class and String entries are kept as the Integer index of their
     * Utf8 entry, and ref and NameAndType entries as RawPoolEntry objects.
     */
    private Object[] readPool(DataInputStream dis) throws IOException {
        int count, i;
        count = dis.readUnsignedShort();
        Object[] pool = new Object[count];

        for (i = 1; i < pool.length; i++) {
            byte tag;

            tag = dis.readByte();
            switch (tag) {
                case CONSTANT_Utf8:
                    pool[i] = dis.readUTF();
                    break;

                case CONSTANT_Class: {
                    int index = dis.readUnsignedShort();
                    // The same Integer type also stores CONSTANT_Integer values, so callers tell
                    // the two apart only by which index they follow.
                    pool[i] = new Integer(index);
                }
                break;

                case CONSTANT_String: {
                    // store the pool index of the referred string as pool[i]
                    int index = dis.readUnsignedShort();
                    pool[i] = new Integer(index);
                }
                break;

                case CONSTANT_Fieldref: {
                    int c = dis.readUnsignedShort();
                    int nt = dis.readUnsignedShort();
                    pool[i] = new RawPoolEntry(CONSTANT_Fieldref, c, nt);
                }
                break;
                case CONSTANT_Methodref: {
                    int c = dis.readUnsignedShort();
                    int nt = dis.readUnsignedShort();
                    pool[i] = new RawMethodRef(c, nt);
                }
                break;
                case CONSTANT_InterfaceMethodref: {
                    int c = dis.readUnsignedShort();
                    int nt = dis.readUnsignedShort();
                    pool[i] = new RawPoolEntry(CONSTANT_InterfaceMethodref, c, nt);
                }
                break;
                case CONSTANT_Integer: {
                    int j = dis.readInt();
                    pool[i] = new Integer(j);
                }
                break;
                case CONSTANT_Float: {
                    float f = dis.readFloat();
                    pool[i] = new Float(f);
                }
                break;
                // Long and Double occupy two pool slots; with a Long at slot 7, the next entry is
                // read into slot 9.
                case CONSTANT_Long: {
                    long j = dis.readLong();
                    pool[i] = new Long(j);
                    i++; //skip whole next pool element
                }
                break;
                case CONSTANT_Double: {
                    double d = dis.readDouble();
                    pool[i] = new Double(d);
                    i++; //skip whole next pool element
                }
                break;

                case CONSTANT_NameAndType: {
                    /*
                     *u2 name_index;
                     *u2 descriptor_index;
                     */
                    int name_ind = dis.readUnsignedShort();
                    int descr_ind = dis.readUnsignedShort();
                    RawPoolEntry rpe = new RawPoolEntry(tag, name_ind, descr_ind);
                    pool[i] = rpe;
                }
                break;
                // The MethodHandle, MethodType and InvokeDynamic bytes are consumed to stay
                // aligned, but nothing is stored, so their slots remain null.
                case CONSTANT_MethodHandle: {
                    dis.readByte(); //reference_kind
                    dis.readUnsignedShort(); //reference_index
                }
                break;
                case CONSTANT_MethodType: {
                    dis.readUnsignedShort(); //descriptor_index
                }
                break;
                case CONSTANT_InvokeDynamic: {
                    dis.readUnsignedShort(); //bootstrap_method_attr_index
                    dis.readUnsignedShort(); //name_and_type_index
                }
                break;
                case 0:
                    return pool; //End of constant pool
                // Tag 2 fails with IOException; any other unknown tag fails with
                // IllegalArgumentException.
                case 2:
                    throw new IOException("Invalid tag " + tag);
                default:
                    throw new IllegalArgumentException("Unknown tag: " + tag);
            }
        }
        return pool;
    }

    /**
     * Each entry has four u2 values: inner class, outer class, simple name and access flags. Zero
     * indexes become "<>" for classes and "" for the name, as with anonymous classes.
     */
    private void readInnerClasses(DataInputStream f, Object[] p, int isMethod) throws IOException {
        int num_in_classes;
        int in_class;
        int out_class;
        int name_ind;
        int access_flags;
        String in_class_name;
        String out_class_name;
        String name;

        num_in_classes = f.readUnsignedShort();
        for (int i = 0; i < num_in_classes; i++) {
            in_class = f.readUnsignedShort();
            out_class = f.readUnsignedShort();
            name_ind = f.readUnsignedShort();
            access_flags = f.readUnsignedShort();

            in_class_name = "<>";
            out_class_name = "<>";
            name = "";

            // Class indexes resolve through the Integer stored for the Class entry; names stay in
            // slash form.
            if (in_class != 0) in_class_name = (String) p[((Integer) p[in_class]).intValue()];
            if (out_class != 0) out_class_name = (String) p[((Integer) p[out_class]).intValue()];
            if (name_ind != 0) name = (String) p[name_ind];

            InnerClasses.add(new RawInnerClass(access_flags, in_class_name, out_class_name, name));
        }

    }

    /**
     * Holds the two indexes of a ref or NameAndType pool entry: the class and NameAndType indexes
     * for Fieldref, Methodref and InterfaceMethodref, and the name and descriptor indexes for
     * NameAndType.
     */
    private class RawPoolEntry {

        public final byte Tag;
        public final int Index;
        public final int SecondaryIndex;

        public RawPoolEntry(byte tag, int ind, int secondInd) {
            this.Tag = tag;
            this.Index = ind;
            this.SecondaryIndex = secondInd;
        }

    }

    private final class RawMethodRef extends RawPoolEntry {

        public RawMethodRef(int ind, int nt_ind) {
            // 10 is the CONSTANT_Methodref tag.
            super((byte) 10, ind, nt_ind);
        }

    }

}
