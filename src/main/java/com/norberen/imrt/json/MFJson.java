package com.norberen.imrt.json;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.datatypes.COBOLField;
import com.norberen.cobol.datatypes.ExternalField;
import com.norberen.cobol.datatypes.util.COBOLDesc;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;

import java.util.HashMap;

/**
 * Entry points callable from COBOL for reading a parsed JSON tree and moving values into COBOL
 * fields. The instance methods take int handle ids from the run unit's X4Handles table, plus node
 * ids registered in each handle's node map. The static overloads do the same work directly on
 * JSHandle and JSNode objects.
 */
@Callable
public class MFJson extends SystemProgram {

    /**
     * One-byte table passed to COBOLDesc.SetBehavior when bit 0 of the mode is set.
     */
    static byte[] EBCDIC_DOLLAR = { '[' };

    /**
     * The mode is static, so one setting applies to every handle and every caller of this class.
     * MFJSON and JSSetMode apply it the same way.
     */
    static int jsFlags = 0;

    /**
     * Input is always decoded as UTF-8; the EBCDIC mode bit reaches the reader only as its flag
     * 0x20.
     */
    static CodePage codePage = CodePage.getUTF8();

    static int FG_DOT = 0x00000001;
    static int FG_EXPONENT = 0x00000002;
    static int FG_ATEND = 0x00000008;
    static int FG_SIGNM = 0x00000010;
    static int FG_SIGNE = 0x00000020;

    /*
     * Number type information is packed in the following format:
     *  Bits	Meaning
     *	0-8     The ExternalFloat/Float parsing type
     * 	9-15	Reserved
     *  16-23   Fractional Digits
     *  24-31   Total Digits
     */

    static int ETYPE_TOTDIGS = 0xff000000;
    static int	ETYPE_FRACDIGS	= 0x00ff0000;
    static int ETYPE_MASK = 0x000001ff;

    @Callable
    public static int MFJSON(int flags) {
        // Nothing is reconfigured when the flags equal the stored mode. The stored mode includes
        // the CHECK_VALID added below, so flags carrying CHECK_VALID_ALL alone never match it and
        // are applied again on every call.
        if (flags != jsFlags) {
            // CHECK_VALID_ALL implies CHECK_VALID, which is the bit that JSReadBegin and
            // jsValidate test.
            if ((flags & FG.CHECK_VALID_ALL) != 0) {
                flags |= FG.CHECK_VALID;
            }

            // With bit 0 set, COBOLDesc receives the EBCDIC_DOLLAR table and the 'K'/'k' bytes;
            // with it clear, they are reset to null and zero.
            if ((1 & flags) == 1) {
                COBOLDesc.SetBehavior(flags, 0, EBCDIC_DOLLAR, (byte) 'K', (byte) 'k');
            } else {
                COBOLDesc.SetBehavior(flags, 0, null, (byte) 0, (byte) 0);
            }

            jsFlags = flags;
        }
        return 0;
    }

    public int JSTerm() {
        return 0;
    }

    @Callable
    public static int JSSetMode(int flags) {

        if (flags != jsFlags) {
            if ((flags & FG.CHECK_VALID_ALL) != 0) {
                flags |= FG.CHECK_VALID;
            }

            if ((1 & flags) == 1) {
                COBOLDesc.SetBehavior(flags, 0, EBCDIC_DOLLAR, (byte) 'K', (byte) 'k');
            } else {
                COBOLDesc.SetBehavior(flags, 0, null, (byte) 0, (byte) 0);
            }

            jsFlags = flags;
        }
        return 0;
    }

    @Callable
    public static int JSGetMode() {
        return jsFlags;
    }

    /**
     * Implementation code for the reading of a JSON format input stream.
     *
     * @param jsonStream  Reference to the JSON data
     * @param length      length of the JSON data
     * @return new JSON tree handle
     */
    public static JSHandle JSReadBegin(Reference jsonStream, int length) {
        JSHandle handle = new JSHandle();
        JSError errorInfo = new JSError();
        // The mode in force at this moment decides the reader flags, so changing the mode later
        // does not alter a tree already parsed.
        String data = codePage.getString(jsonStream.bytes, jsonStream.index, length);

        /*
         * Translate jsFlags into Java.JSON reader settings
         */
        int jsonFlags = 0;

        // jsFlags bits are mapped to the reader's own values: EBCDIC to 0x20, WARN_ON_ERROR to 1
        // and CHECK_VALID to 0x10.
        if ((jsFlags & FG.EBCDIC) == FG.EBCDIC) {
            jsonFlags |= 0x20;
        }
        if ((jsFlags & FG.WARN_ON_ERROR) == FG.WARN_ON_ERROR) {
            jsonFlags |= 1;
        }
        if ((jsFlags & FG.CHECK_VALID) == FG.CHECK_VALID) {
            jsonFlags |= 0x10;
        }

        /*
         * Create the JSon reader to associate with this handle
         */
        JSonReader reader = new JSonReader(data, jsonFlags);
        // tree is null when the parse fails, and errorInfo then holds the error and its position.
        handle.tree = reader.ReadJson(errorInfo);

        /*
         * If the parse was successful, mark the root node as read.
         */
        if (handle.tree != null) {
            handle.tree.setRead(true);
        }

        // save the error information for use during other methods
        handle.errorInfo = errorInfo;

        /*
         * All done, return the JSON structure handle to the caller
         */
        return handle;
    }

    /**
     * Description
     * Entry point for the JSReadBegin method
     *
     * Parses the JSON data and registers the resulting tree under a new handle.
     *
     * @param jsonData Reference to the JSON data area
     *
     * @param length Length of the JSON data to be parsed.
     *
     * @param jsnodePtr Receives the node id of the root node (the null node id if the parse failed)
     *
     * @return new JSON handle
     */
    @SuppressWarnings("unchecked")
    @Callable
    public int JSReadBegin(Reference jsonData, int length, Reference jsnodePtr) {
        // A failed parse still writes a node id (the null node's) and still allocates a handle, so
        // the caller can fetch the error location through it.
        JSNode root = JSNode.jNull;

        /*
         * Get the current runtime object
         */
        RunUnit rts = RunUnit.getCurrentRunUnit(this);

        /*
         * Do the parse of the JSON data to get the tree
         */
        JSHandle handle = JSReadBegin(jsonData, length);

        /*
         * Setup the map of nodes associated with this tree
         */
        handle.nodes = new HashMap<Integer, JSNode>();

        /*
         * If a tree was parsed, add the root JSON node to the map
         */
        if (handle.tree != null) {
            root = handle.tree;
            // handle.nodes holds every node whose id has been given to the caller. Lookups by id
            // succeed only for nodes registered here or by the navigation calls.
            handle.nodes.put(root.NodeID(), root);
        }

        /*
         * Store the root node's NodeID as a pointer in the output argument.
         */
        jsnodePtr.putHandleAsPointer(root.NodeID(), rts);

        /*
         * Create a new handle in in X4Handles to associate with this JSHandle and
         * return its unique id
         */
        int xhandle = rts.X4Handles.allocateHandle(handle);
        // This id is what every other entry point takes. They treat 0 as no handle and, where they
        // report an error, return 2.
        return xhandle;
    }

    /**
     * Description
     * Entry point for the JSClose method
     *
     * Release all resources used by this JSON handle
     *
     * @param handleId Handle of the parsed JSON data structure.
     *
     * @param flags User flag field for execution options.
     * @return 0 on success, else an error code
     */
    @SuppressWarnings("unchecked")
    @Callable
    public int JSClose(int handleId, int flags) {
        int ret = 0;
        JSHandle handle = null;

        if (handleId == 0) {
            ret = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            // The handle is fetched before its id is freed so that its tree and node map can still
            // be released.
            handle = (JSHandle) rts.X4Handles.getObject(handleId);
            rts.X4Handles.freeHandle(handleId);

            handle.nodes.clear();
            handle.tree = null;
            handle = null;
        }

        return ret;
    }

    /**
     * JSClose
     * Release all resources used by this JSON handle
     *
     * @param handle Parsed JSON data structure in the form of a JSON tree.
     *
     * This handle is used to avoid re-parsing the same data.
     *
     * @param Flags User flag field for execution options.
     */

    public static int JSClose(JSHandle handle, Object Flags) {

        handle.tree = null;
        handle = null;

        return 0;
    }

    /**
    * Description
    * Entry point for the JSReadEnd method
    *
    * Releases the resources held by the handle of an already parsed JSON document tree
    *
    * @param handleId Handle of the parsed JSON data structure.
    *
    * @return Number. 0 implies successful processing. Else an error value indicates a problem.
    **/

    @SuppressWarnings("unchecked")
    @Callable
    public int JSReadEnd(int handleId) {
        int ret = 0;

        if (handleId == 0) {
            ret = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(handleId);
            rts.X4Handles.freeHandle(handleId);

            // Release the resources used by this handle
            handle.nodes.clear();
            handle.tree = null;
            handle = null;
        }

        return ret;
    }

    /**
     * Release all resources used by this JSON handle
     *
     * @param handle Parsed JSON data structure in the form of a JSON tree.
     */
    public static int JSReadEnd(JSHandle handle) {
        handle.tree = null;
        handle = null;

        return 0;
    }

    /**
     * Fetch information about a node.
     *
     * @param handle    JSHandle object
     * @param node      The requested JSNode
     * @param nameRef   Receives a pointer to the name of the requested node
     *                    If the node has no name then a null pointer is returned
     * @param nameLen   Length of Name byte array
     * @param jsNodeId  Kind of node found (JSON value)
     * @param count     Number of values in a link, or the number of logical characters in a string
     *
     * @return  An error code
     */
    public static int JSGetValueInfo(JSHandle handle, JSNode node, Reference nameRef, intRef nameLen, shortRef jsNodeId, intRef count) {
        int error = 0;

        // return the node kind.
        jsNodeId.value = (short) node.getNodeType();

        // default values
        nameLen.value = 0;

        // If the nameRef argument has a null value then the name information is not required
        if (nameRef.isNull() == false) {
            // get name for the specified node
            byte[] name_data = node.Name();
            // An unnamed element of an array reports the array's own name. Other unnamed nodes,
            // including the root, report a null pointer.
            if (name_data == null && node.Parent() != null) {
                // if it is an array element use the parents name
                if (node.Parent().IsArray()) {
                    name_data = node.Parent().Name();
                }
            }

            Reference name = null;
            if (name_data != null) {
                // nameLen is set only when a name is returned. Otherwise it stays 0, as it also
                // does when nameRef is null.
                nameLen.value = (node.Name() != null) ? node.NameLength() : node.Parent().NameLength();
                name = new Reference(name_data, 0, name_data.length);
            } else {
                // no name for the element - return null pointer
                name = Reference.getNull();
            }

            // setup the name pointer output argument
            RunUnit rts = RunUnit.getCurrentRunUnitOrDefault();
            nameRef.putPointer(name, rts);
        }

        // get the count
        count.value = node.getCount();

        // All done, return with no error
        handle.setError(error);
        return error;
    }

    /**
     * Get information about a node.
     * Implementation - Execution processes an already parsed JSON (JavaScript Object Notation) document tree and returns node information for the node specified
     *
     * @param handleId  Handle of the parsed JSON data structure. This handle is used to avoid re-parsing the same data.
     * @param nodeId    The number of the node to be retrieved
     * @param nameRef   Receives a pointer to the name used to identify the value, or a null pointer if there is none
     * @param nameLen   Length of the name byte array
     * @param jsNodeId  Kind of node found
     *
     * @param count     Number of values in a link, or logical characters in a string
     *
     * @return  0 implies the node was found and the other return values are valid.
     *          else return JSON error code
     */
    @SuppressWarnings("unchecked")
    @Callable 
    public int JSGetValueInfo(int handleId, int nodeId, Reference nameRef, intRef nameLen, shortRef jsNodeId, intRef count) {
        int error = 0;

        // 0 is never a valid handle id. No handle is looked up, so no per-handle error is
        // recorded.
        if (handleId == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(handleId);

            // An id not yet registered in handle.nodes fails with 11, even if that node exists in
            // the tree.
            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                error = JSGetValueInfo(handle, node, nameRef, nameLen, jsNodeId, count);
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return error;
    }

    /**
     * Description
     * Return the source location and length for a JSON node
     *
     * Execution processes an already parsed JSON (JavaScript Object Notation) document tree and returns node information for the node specified.
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @param node
     *        The node to be examined
     *
     * @param location Number.
     *        The offset from the start of the JSON data
     *
     * @param length Number.
     *        Length of the JSON node.
     *
     * @return Number.
     *        0 implies the node was found and the other return values are valid.
     *        Any other value is an error.
     *
     **/
    public static int JSGetValueLocationInfo(JSHandle handle, JSNode node, intRef location, intRef length) {

        int error = 0;

        // Get the source information for this JSNode
        location.value = node.getSourceOffet();
        length.value = node.getSourceLength();

        // All done, return with no error
        handle.setError(error);
        return error;
    }

    /**
     * Description
     * Entry point for the JSGetValueLocationInfo method
     *
     * @param  jsHandle
     *         Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId
     *         The number of the node to be retrieved
     *
     * @param offset
     *         Number. The offset in bytes from the start of the JSON data
     *
     * @param length
     *         Number. The number of bytes in the JSON node.
     *
     * @return Number.
     *         0 implies the node was found and the other return values are valid.
     *         Any other value is an error.
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetValueLocationInfo(int jsHandle, int nodeId, intRef offset, intRef length) {
        int error = 0;

        if (jsHandle == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                // The static overload records the error itself, so the setError below runs only on
                // the not-found path.
                return JSGetValueLocationInfo(handle, node, offset, length);
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return error;
    }

    /**
     * JSGetObjectFirstValue
     *
     * This function is used to iterate through node values held in a resolved JSObject. It returns the first child node in the
     * context of the given JSObject.
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @param node The object node
     *
     * @return The first value in the object.
     **/
    public static JSNode JSGetObjectFirstValue(JSHandle handle, JSNode node) {
        int error = 0;

        error = 0;
        handle.setError(error);

        // All done, return with no error
        return node.FirstValue();
    }

    /**
     * JSGetObjectFirstValue
     *
     * This function is used to iterate through node values held in a resolved JSObject. It returns the NodeID of the first child node in the
     * context of the JSObject identified by nodeId.
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     * @param nodeId
     *        Identifier for a JSObject
     *
     * @return The NodeID of the first value in the object.
     *         Returns the null node id if there is none
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetObjectFirstValue(int jsHandle, int nodeId) {
        if (jsHandle == 0) {
            // With no handle there is nowhere to record an error, so only the null node id signals
            // failure.
            return JSNode.jNull.NodeID();
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                JSNode value = JSGetObjectFirstValue(handle, node);
                if (value != JSNode.jNull) {
                    // Add the returned node to list of deserialized nodes associated with this handle in case the nodeId will be used later
                    handle.nodes.put(value.NodeID(), value);
                }
                return value.NodeID();
            } else {
                handle.setError(11);
            }
        }

        return JSNode.jNull.NodeID();
    }

    /**
     * JSGetObjectValue
     *
     * This function retrieves a node from a JSON tree. If no name is supplied, the "Nth" child node of the
     * given JSObject is retrieved. If a name is supplied, the child with that name is searched for.
     * If nothing is found the null node is returned.
     *
     * @param handle    Parsed JSON data structure in the form of a JSON tree.
     * @param node      The JSObject node
     * @param name      Name of the value to be retrieved. The name is case dependent.
     * @param index     Index of the child to be retrieved
     */
    public static JSNode JSGetObjectValue(JSHandle handle, JSNode node, Reference name, int index) {
        int error = 0;
        JSNode subnode = JSNode.jNull;

        // get node specified as an argument
        // if a name is supplied then search for the named node
        if (name.isNull() == true) {
            // Without a name, index selects a child by position; with a name, index is passed on
            // to the name lookup.
            subnode = node.NodeAt(index);
        } else {
            subnode = node.getValueByName(name.bytes, name.index, index);
        }

        // When nothing is found, the jNull sentinel is returned and error 11 is recorded on the
        // handle.
        if (subnode.IsNull()) {
            error = 11;
        } else {
            // return the node id for the named node
            error = 0;
        }

        handle.setError(error);
        return subnode;
    }

    /**
     * Description
     * Entry point for the retrieval of a JSNode
     *
     * @param jsHandle Number. Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId Number. Identifier for a JSObject
     *
     * @param name Alpha Reference to the name being read.
     *        The name is case sensitive. If it is a null reference the index is used instead.
     *
     * @param index Number. An index to the Nth child.
     *
     * @return The Node Id of the requested node.
     *        If the node was not found then the null node id is returned.
     *
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetObjectValue(int jsHandle, int nodeId, Reference name, int index) {
        int error = 0;
        JSNode subnode = JSNode.jNull;

        if (jsHandle == 0) {
            return subnode.NodeID();
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            // get node specified as an argument
            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                // if a name is supplied then search for the named node
                if (name.isNull() == true) {
                    subnode = node.NodeAt(index);
                } else {
                    subnode = JSGetObjectValue(handle, node, name, index);
                }

                // Only found nodes are registered, so only a returned non-null id can be passed to
                // later calls.
                if (subnode.IsNull()) {
                    error = 11;
                } else {
                    // return the node id for the named node
                    error = 0;

                    // Add the returned node to list of deserialized nodes associated with this handle in case the nodeId will be used later
                    handle.nodes.put(subnode.NodeID(), subnode);
                }
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return subnode.NodeID();
    }

    /**
     * JSGetObjectNamedValue
     * This function retrieves a named node from a JSON tree.
     *
     * @param handle Parsed JSON data structure in the form of a JSON tree.
     * @param node   The JSObject node
     * @param name   Name of the value to be retrieved. The name is case sensitive.
     * @return The requested node, or the null node if it was not found.
     **/
    public static JSNode JSGetObjectNamedValue(JSHandle handle, JSNode node, Reference name) {
        // A named lookup always passes index 0.
        return JSGetObjectValue(handle, node, name, 0);
    }

    /**
     * JSGetObjectNamedValue
     * This function retrieves a named node from a JSON tree.
     *
     *
     * @param jsHandle Number. Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId Number. Identifier for a JSObject
     *
     * @param name Alphanumeric Reference to the name being read.
     *        The name is case sensitive. If the name is not found then the null node id is returned.
     *
     * @return The Node Id of the requested node.
    **/

    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetObjectNamedValue(int jsHandle, int nodeId, Reference name) {
        return JSGetObjectValue(jsHandle, nodeId, name, 0);
    }

    /**
     * JSGetArrayFirstValue
     * Description
     * This function is used to iterate through node values held in a resolved JSArray .
     * It returns the first child node of the given JSArray
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param node
     *        The JSArray node
     *
     * @return The first item in the array.
     **/
    public static JSNode JSGetArrayFirstValue(JSHandle handle, JSNode node) {
        int error = 0;
        error = 0;
        handle.setError(error);

        return node.ArrayFirstValue();
    }

    /**
     * JSGetArrayFirstValue
     * Description
     * This function is used to iterate through node values held in a resolved JSArray .
     * It returns the NodeID of the first child node in the context of the JSArray identified by the NodeID nodeId
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId
     *        Number. Identifier for a JSArray
     *
     * @return The Node Id of the first item in the array.
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetArrayFirstValue(int jsHandle, int nodeId) {
        int error = 0;
        JSNode subnode = JSNode.jNull;

        // Validate that the handle has been allocated
        if (jsHandle == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);
            error = 0;

            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                // Get the first node value if there is one
                subnode = node.ArrayFirstValue();

                // jNull is a shared sentinel, so an identity test is enough to detect that there
                // is no value.
                if (subnode != JSNode.jNull) {
                    // Add the returned node to list of deserialized nodes associated with this handle in case the nodeId will be used later
                    handle.nodes.put(subnode.NodeID(), subnode);
                }
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return subnode.NodeID();
    }

    /**
     * JSGetNextValue
     * Description
     *        This function is used to iterate through node values, returning the next value
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param node
     *        The current node
     *
     * @return The next node.
     *
     **/
    public static JSNode JSGetNextValue(JSHandle handle, JSNode node) {
        int error = 0;
        error = 0;
        handle.setError(error);

        return node.NextValue();
    }

    /**
     * JSGetNextValue
     * Description
     *        This function is used to iterate through node values, returning the next value
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId
     *        Number. Identifier for the current node
     *

     * @return returnnodeId
     *        Number. The Node Id of the next item.
     *
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetNextValue(int jsHandle, int nodeId) {
        int error = 0;
        JSNode subnode = JSNode.jNull;

        // Validate that the handle has been allocated
        if (jsHandle == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);
            error = 0;

            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                // Get the next node value if there is one
                subnode = node.NextValue();

                if (subnode != JSNode.jNull) {
                    // Add the returned node to list of deserialized nodes associated with this handle in case the nodeId will be used later
                    handle.nodes.put(subnode.NodeID(), subnode);
                }
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return subnode.NodeID();
    }

    /**
     * JSGetData
     * Description
     *        Retrieve the value associated with specified node in the previously deserialized JSON data.
     *
     * @param handle
     *        JSHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param node
     *        JSNode
     *        The node whose value is requested
     *
     * @param dataLen
     *        int
     *        Receives the number of bytes in the node's value
     *
     * @return data
     *        Reference
     *        The requested data
     *
     **/
    public static Reference JSGetData(JSHandle handle, JSNode node, intRef dataLen) {
        // default values
        int error = 0;
        Reference data = Reference.getNull();

        // If it is a node link then move to the first leaf node
        if (node.IsLink() || node.IsLeaf()) {

            // For a link, the data comes from the node after the link's first value, not from the
            // link itself.
            if (node.IsLink()) {
                // Use the first value to return the data
                node = node.FirstValue().NextValue();
            }

            // Pull off the data associated with this JSNode from the source data
            if (node.Value() != null) {
                // The returned reference spans ValueLength() bytes from the start of the node's
                // value array.
                data = new Reference(node.Value(), 0, node.ValueLength());

                // Update the length actually read
                dataLen.value = node.ValueLength();
            } else {
                // There is no value for this node (empty), so return no data
                dataLen.value = 0;
            }

        } else {
            // For a node that is neither link nor leaf, dataLen is left as the caller passed it
            // and a null reference is returned.
            error = 11;
        }

        handle.setError(error);
        return data;

    }

    /**
     * JSGetData
     * Description
     *        Retrieve the value associated with the specified node
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param nodeId
     *        Number. Identifier for the node
     *
     * @param outputLength
     *        Receives the number of bytes in the node's value
     *
     * @return The requested data, or a null reference
     *
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public Reference JSGetData(int jsHandle, int nodeId, intRef outputLength) {
        int error = 0;

        // A zero handle returns a null reference, leaves outputLength untouched and records no
        // error.
        if (jsHandle == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            JSNode node = handle.nodes.get(nodeId);

            if (node != null) {
                return JSGetData(handle, node, outputLength);
            } else {
                error = 11;
            }

            handle.setError(error);
        }

        return Reference.getNull();
    }

    /**
     * JSGetErrorLocation
     * Description
     *        Entry point for the JSGetErrorLocation
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param lineNumber
     *        Line number in which the error was detected.
     *
     * @param column
     *        Position within the line in which the error was detected.
     *
     * @param offset
     *        Offset from the start of the data where the error was detected.
     *
     * @return error
     *         Error returned parsing the data
     **/
    public static int JSGetErrorLocation(JSHandle handle, intRef lineNumber, intRef column, intRef offset) {
        int ret = 0;

        // Copy the error members held in the JSHandle error object
        JSError error = handle.errorInfo;

        lineNumber.value = error.line;
        column.value = error.column;
        offset.value = error.offset;
        ret = error.error;

        return ret;
    }

    /**
     * JSGetErrorLocation
     * Description
     *        Entry point for the JSGetErrorLocation
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param lineNumber
     *        Line number in which the error was detected.
     *
     * @param column
     *        Position within the line in which the error was detected.
     *
     * @param offset
     *        Offset from the start of the data where the error was detected.
     *
     * @return error
     *         Error returned parsing the data
     **/
    @Callable
    public int JSGetErrorLocation(int jsHandle, intRef lineNumber, intRef column, intRef offset) {
        int ret = 0;

        // A zero handle returns 0 and leaves all three outputs unchanged, so a result of 0 here
        // does not prove a clean parse.
        if (jsHandle != 0) {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            ret = JSGetErrorLocation(handle, lineNumber, column, offset);
        }

        return ret;
    }

    /**
     * JSGetErrorInfo
     * Description
     *        Entry point for the JSGetErrorInfo
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param line
     *        Line number in which the error was detected.
     *
     * @param column
     *        Position within the line in which the error was detected.
     *
     * @return error
     *         Error returned parsing the data
     **/
    @SuppressWarnings("unused")
    public static int JSGetErrorInfo(JSHandle handle, intRef line, intRef column) {
        // Delegate to JSGetErrorLocation, discarding the offset
        intRef offset = new intRef(0);
        return JSGetErrorLocation(handle, line, column, offset);
    }

    /**
     * JSGetErrorInfo
     * Description
     *        Entry point for the JSGetErrorInfo
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @param line
     *        Line number in which the error was detected.
     *
     * @param column
     *        Position within the line in which the error was detected.
     *
     * @return error
     *         Error returned parsing the data
     **/
    @SuppressWarnings("unused")
    @Callable
    public int JSGetErrorInfo(int jsHandle, intRef line, intRef column) {
        // Delegate to JSGetErrorLocation, discarding the offset
        intRef offset = new intRef(0);
        return JSGetErrorLocation(jsHandle, line, column, offset);
    }

    /**
     * Set a COBOL variable
     *
     * This method will convert the specified value to a new location represented by a callers COBOL variable.
     *
     * The COBOL item is described by an Interop group of the following form:
     *
     *  <pre>
     *  01  COBOL-INFO.
     *      05  LENGTH               BINARY-LONG.
     *      05  USAGE                BINARY-LONG.
     *      05  SCALE                BINARY-LONG.
     *      05  DIGITS               BINARY-LONG.
     *      05  COBOL-FLAGS          BINARY-LONG.
     *      05  PRECISION            BINARY-LONG.
     *      05  OFFSET               BINARY-LONG.
     *      05  EDIT-FIELD-PTR       USAGE IS POINTER.
     *  </pre>
     *
     * @param objRef
     *   A reference to a COBOL Interop item of the format shown above
     *
     * @param byteRef
     *   A reference to the COBOL item value field (destination)
     *
     * @param srcDetail
     *   Packed source type information: bits 0-8 type, bits 16-23 fractional digits, bits 24-31 total digits
     *
     * @param dataRef
     *   The method argument that contains the value to convert
     *
     * @param srcLength
     *   The length of bytes in the source field
     *
     * @return 0 on success, else an error code
     */

    @Callable
    public int JSSetCblValue(Reference objRef,
                                  Reference byteRef,
                                  int srcDetail,
                                  Reference dataRef,
                                  int srcLength) {

        // Extract the information held within the COBOL descriptor
        int cbllength = objRef.get4Comp5(0);
        // Every field of the group is a 4-byte binary, so field n sits at offset 4*n. USAGE, at
        // offset 4, is the value isEdited and DmCblSet treat as the type.
        int cbltype = objRef.get4Comp5(4);
        int cblscale = objRef.get4Comp5(8);
        int cbldigits = objRef.get4Comp5(12);
        int cblflags = objRef.get4Comp5(16);
        int cblprecision = objRef.get4Comp5(20);
        // OFFSET is handed to DmCblSet with its sign flipped, so 3 arrives as -3.
        int cbloffset = objRef.get4Comp5(24);

        // If the data item being moved is Numeric Edited then get the edit picture
        // 32 offset in 64 bit mode, 28 offset in 32 bit mode
        Reference editMask = Reference.getNull();

        if (isEdited(cbltype)) {
            //get the edit mask
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            // Seven 4-byte fields fill offsets 0-27, so the pointer is read at 28 in 32-bit mode.
            // In 64-bit mode it is read at 32, the next multiple of 8.
            if (rts.is64bit()) {
                editMask = objRef.getPointer(32, rts);
            } else {
                editMask = objRef.getPointer(28, rts);
            }
        }

        // Set the requested COBOL field type from the source specified.
        return DmCblSet(cbltype, cbllength, cblscale, cbldigits,
                  0 - cbloffset,
                  cblprecision, cblflags, editMask,
                  byteRef, srcDetail, dataRef, srcLength);
    }

    /**
     * Set a numeric COBOL variable
     *
     * This method will convert the specified value to a new location represented by a callers COBOL variable.
     *
     * The edit picture in mask is only used when the usage denotes an edited item.
     */
    public static int JSSetCblValue(int cobolLength,
                                    int cobolUsageFlags,
                                    int cobolScale,
                                    int cobolDigits,
                                    int cobolTypeFlags,
                                    int cobolPrecision,
                                    int cobolOffset,
                                    Reference mask,
                                    Reference byteRef,
                                    int srcDetail,
                                    Reference dataRef,
                                    int srcLength) {

        // Both JSSetCblValue overloads negate the offset and pass usage before length to DmCblSet.
        // They must stay in step with each other.
        Reference editMask = Reference.getNull();

        // The mask argument is ignored unless the usage is one of the edited codes.
        if (isEdited(cobolUsageFlags)) {
            editMask = mask;
        }

        // Set the requested COBOL field type from the source specified.
        return DmCblSet(cobolUsageFlags, cobolLength, cobolScale, cobolDigits,
            0 - cobolOffset,
            cobolPrecision, cobolTypeFlags, editMask,
            byteRef, srcDetail, dataRef, srcLength);
    }

    /**
     * JSGetUnreadFirstValue
     * Description
     *        Returns the first node of the tree that has not been read.
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *
     * @return The first unread node, or null if there is none
     */
    public static JSNode JSGetUnreadFirstValue(JSHandle handle) {
        int error = 0;
        JSNode value = null;

        // Only search if a tree was parsed
        if (handle.tree != null) {

            // Get the first unread node if there is one
            value = handle.tree.UnreadSearch(null);

            if (value != null) {
                // urLast is the cursor that JSGetUnreadNextValue advances, and each First call
                // restarts it at the first unread node.
                handle.urLast = value;
                handle.urhead = value;
            }
        }

        // All done, return with no error
        handle.setError(error);
        return value;
    }

    /**
     * JSGetUnreadFirstValue
     * Description
     *        Returns the NodeId of the first node of the tree that has not been read.
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree. This handle is used to avoid re-parsing the same data.
     *

     * @return returnnodeId
     *        The Node Id of the first item in the unread data list.
     *        The null node id if there are no remaining items or an error
     *
     **/
    @SuppressWarnings("unchecked")
    @Callable 
    public int JSGetUnreadFirstValue(int jsHandle) {
        // A zero handle yields the null node id without recording an error.
        JSNode value = JSNode.jNull;

        // Validate that the handle has been allocated
        if (jsHandle != 0) {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);

            value = JSGetUnreadFirstValue(handle);

            // Unread nodes are registered so that their ids can be used with the other calls.
            if (value != null) {
                // Add the returned node to list of deserialized nodes associated with this handle
                handle.nodes.put(value.NodeID(), value);
            } else {
                value = JSNode.jNull;
            }
        }

        return value.NodeID();
    }

    /**
     * JSGetUnreadNextValue
     * Description
     *        Returns the next node of the tree that has not been read.
     *
     * @param handle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *
     * @return The next unread node, or null if there are no remaining items
     *
     **/
    public static JSNode JSGetUnreadNextValue(JSHandle handle) {
        int error = 0;
        JSNode value = null;

        // Only continue if a tree was parsed
        if (handle.tree != null) {
            // If urLast is null, as after the walk has run out, nothing is returned until
            // JSGetUnreadFirstValue restarts it.
            value = handle.urLast;

            if (value != null) {
                // Get the next unread node if there is one
                value = value.UnreadNextValue();
                handle.urLast = value;
            }

        }

        // All done, return with no error
        handle.setError(error);
        return value;
    }

    /**
     * JSGetUnreadNextValue
     * Description
     *        Returns the NodeId of the next node of the tree that has not been read.
     *
     * @param jsHandle
     *        Parsed JSON data structure in the form of a JSON tree.
     *        This handle is used to avoid re-parsing the same data.
     *

     * @return returnnodeId
     *        The Node Id of the next item in the unread data list.
     *        The null node id if there are no remaining items or an error
     *
     **/
    @SuppressWarnings("unchecked")
    @Callable
    public int JSGetUnreadNextValue(int jsHandle) {
        int error = 0;
        JSNode value = JSNode.jNull;

        // Validate that the handle has been allocated
        if (jsHandle == 0) {
            error = 2;
        } else {
            RunUnit rts = RunUnit.getCurrentRunUnit(this);
            JSHandle handle = (JSHandle) rts.X4Handles.getObject(jsHandle);
            value = JSGetUnreadNextValue(handle);

            if (value != null) {
                // Add the returned node to list of deserialized nodes associated with this handle
                handle.nodes.put(value.NodeID(), value);
            } else {
                value = JSNode.jNull;
            }

            handle.setError(error);
        }

        return value.NodeID();
    }

    //
    //	Miscellaneous methods
    //

    private static int DmCblSet(int cbltype,
                                int cbllength,
                                int cblscale,
                                int cbldigits,
                                int cbloffset,
                                int cblprecision,
                                int cblflags,
                                Reference editPic,
                                Reference cblValue,  // Destination
                                int srcDetail,
                                Reference fromRef,
                                int fromLength) {

        int localError = 0;
        // After validation passes, the result comes only from what ConvertTo leaves in this
        // holder, which starts at 0.
        intRef ErrorPointer = new intRef(localError);

        // srcDetail packs type, fractional and total digits. For example, 0x1F050181 splits into
        // type 0x181 (385), 5 fractional digits and 31 total digits.
        int NumericType = GetType(srcDetail);
        int iTotalDigits = GetTotalDigits(srcDetail);
        int iFracDigits = GetFractionalDigits(srcDetail);

        // First validate the source value
        if ((localError = jsValidate(NumericType, iTotalDigits, iFracDigits,
            fromRef.bytes, fromRef.index, fromLength, cbltype)) != 0) {

            // A validation failure returns its 700-709 code before ConvertTo runs, so this method
            // writes nothing to the destination.
            return localError;
        }

        Object ExternalFloat = null;
        ExternalField extField = new ExternalField(NumericType);

        byte[] data = null;
        int dataLength = 0;
        Reference usagePicPtr = editPic;

        // editPic is a null reference unless the receiving usage is edited, so non-edited targets
        // pass COBOLField a null picture.
        if (usagePicPtr.isNull() == false) {

            // Check for a 0xff-prefixed edit picture
            if (usagePicPtr.bytes[usagePicPtr.index] == (byte) 0xff) {
                // A picture starting with byte 0xFF carries a header: bytes 2-3 hold a count, and
                // any scan for a terminator starts at byte 4.
                int cc = 4;
                // Only the low 13 bits of bytes 2-3 are used, so the count ranges from 0 to 8191.
                // A count of 12 gives a picture length of 5 + 12 = 17 bytes.
                int q = (usagePicPtr.get2CompX(2)) & 0x1fff;

                // A byte widens to int with its sign, so bytes 0xF0 to 0xFF become 0xFFFFFFF0 to
                // 0xFFFFFFFF. The mask test below is therefore true exactly when byte 4 has a high
                // nibble of F.
                dataLength = 5 + q; //  bytes 2-3 hold the length

                // Check to see if this is a null terminated string
                if ((usagePicPtr.bytes[usagePicPtr.index + 4] & 0xfffffff0) == 0xfffffff0) {
                    // Scan the rest of the string looking for a null
                    while (usagePicPtr.bytes[usagePicPtr.index + cc++] != 0) {
                        // Every nonzero byte from byte 4 up to the first zero adds one to the
                        // header length. For example, a count of 3 followed by bytes F1 F2 00
                        // gives 5 + 3 + 2 = 10.
                        dataLength += 1;
                    }
                }
            } else {
                // Scan the rest of the string looking for a null
                while (usagePicPtr.bytes[usagePicPtr.index + dataLength] != 0) {
                    // Without the 0xFF prefix, the picture length is the number of bytes before
                    // the first zero byte, and the zero itself is not included.
                    dataLength += 1;

                }
            }
            // Any header bytes are part of what COBOLField receives as the picture. data stays
            // null when no edit picture applies.
            data = usagePicPtr.getBytes(dataLength);
        }

        COBOLField cblField = new COBOLField(data, cbltype, cbllength, cblscale, cbldigits, cblflags, cblprecision, cbloffset);
        extField.ConvertTo(fromRef.bytes, fromRef.index, fromLength, cblField, cblValue.bytes, cblValue.index, ErrorPointer);
        localError = ErrorPointer.value;

        return localError;
    }

    private static int GetType(int iTypeInfo) {
        // The 9-bit mask keeps bits 0-8, so type codes up to 511 fit, including the 384-386 that
        // jsValidate tests.
        return iTypeInfo & ETYPE_MASK;
    }

    private static int GetTotalDigits(int iTypeInfo) {
        // ETYPE_TOTDIGS has the sign bit set and >> copies that bit down, so the count reads back
        // as 0-127 only while the top byte stays below 0x80. A top byte of 0x1F gives 31.
        return (iTypeInfo & ETYPE_TOTDIGS) >> 24;
    }

    private static int GetFractionalDigits(int iTypeInfo) {
        // Bit 31 is masked off before the shift, so this always yields 0-255.
        return (iTypeInfo & ETYPE_FRACDIGS) >> 16;
    }

    /**
     * jsValidate
     *
     *  Description
     *
     *       Validate a string of bytes representing a number in JSON format.
     *       Validation is only performed when checking is enabled in jsFlags.
     *
     *  Parameters
     *
     *        type			Number
     *			        Numeric type to be validated
     *
     *        totaldigits
     *              Total number of digits contained within the number
     *
     *        fractionaldigits
     *              Number of digits holding value to right of decimal point
     *
     *        srcValue byte array
     *              On input this Alpha holds the alphanumeric text representing the number
     *
     *        cursor Number
     *             Offset within the array pointing at the first character of the number
     *
     *        length Number
     *              The number of bytes to validate.
     *
     *        hdType Number
     *              Type of the receiving COBOL item
     *
     *  Return value
     *
     *        Number :
     *             0: The text is valid.
     *             700: the number is invalid
     *             707: more than 31 significant digits
     *             708: a decimal point without fractional digits
     *             709: too many fractional digits
     *
     */

    @SuppressWarnings("unchecked")
    private static int jsValidate(int type,
                              int totaldigits,
                              int fractionaldigits,
                              byte[] srcValue,
                              int cursor,
                              int length,
                              int hdType) {

        byte w;         // One byte ...

        // Checking follows the class-wide mode at the time of conversion, not the mode in force
        // when the tree was parsed. With CHECK_VALID clear, every value passes.
        if ((jsFlags & FG.CHECK_VALID) != 0) {

            switch (type) {
                // Type 384 is checked only for receiving types 16 and 17, which accept digits
                // alone with no sign, point or space. For any other receiver, type 384 text is not
                // checked here.
                case 384: {
                    // Only digits are allowed for these receiving types
                    if (hdType == 16 || hdType == 17) {
                        for (int i = 0; i < length; i++) {
                            w = srcValue[cursor + i];
                            // Bytes are signed, so any byte of 0x80 or above is negative and also
                            // fails this test.
                            if (w < 0x30 || w > 0x39)

                                return 700;
                        }
                    }
                    break;
                }

                case 385:    // may have a fraction or an exponent
                case 386: {  // integer only

                    boolean DecimalSeen = false;
                    boolean AtEnd = false;
                    boolean SeenManSign = false;
                    boolean SeenExpSign = false;
                    boolean SeenExponent = false;

                    // Zeros before the first nonzero integer digit go to jsleadingzeros, not
                    // jsdigits, so they count toward neither the 31-digit limit nor totaldigits.
                    // For "007.50" this gives jsleadingzeros 2, jsdigits 3, jsfracdigits 2 and
                    // jstrailingdigits 1.
                    short jsdigits = 0;
                    short jsfracdigits = 0;
                    short jsexpdigits = 0;

                    // jstrailingdigits counts the run of zeros at the end of the fraction and
                    // resets on any nonzero fractional digit, so it only describes the final run.
                    short jstrailingdigits = 0;
                    short jsleadingzeros = 0;


                    for (int i = 0; i < length; i++) {

                        w = srcValue[cursor+i];

                        // Nothing but spaces may follow trailing spaces
                        if (w != 0x20 && AtEnd) {
                            return 700;
                        }

                        switch (w) {

                        // Trailing Space(s)
                        case 0x20:
                            // Spaces are skipped until a digit has been counted in jsdigits. After
                            // that, a space marks the end and only spaces may follow.
                            if (jsdigits != 0) {
                                AtEnd = true;
                            }
                            break;

                        // Explicit sign found
                            case 0x2b:     // '+'
                            case 0x2d:     // '-'

                                // For type 385, a sign after the exponent marker belongs to the
                                // exponent; otherwise it is the mantissa sign. Each sign is
                                // allowed once, and only before any digits of its part.
                                if ((type == 385) && SeenExponent) {
                                    // Handle an exponent sign

                                    // Check for one sign only ...
                                    if (SeenExpSign || jsexpdigits > 0) {
                                        return 700;
                                    } else {
                                        SeenExpSign = true;
                                    }

                                } else {
                                // Handle mantissa sign
                            if (SeenManSign || jsdigits > 0) {
                                return 700;
                            } else {
                                SeenManSign = true;
                            }
                        }

                    break;

                // Interpret a digit appropriately ...
                case 0x30: case 0x31: case 0x32: case 0x33: case 0x34:
                case 0x35: case 0x36: case 0x37: case 0x38: case 0x39:

                    // Exponent digits go only to jsexpdigits, so they count neither toward the
                    // 31-digit limit nor toward totaldigits.
                    if ((type == 385) && SeenExponent) {
                        jsexpdigits++;
                    } else if (DecimalSeen) {
                        // Only process fractional digits if one is present

                        // count the number of trailing zeros
                        if (w == 0x30) {
                            jstrailingdigits++;
                        } else {
                            jstrailingdigits = 0; // reset any sequence
                        }

                        jsfracdigits++;
                        jsdigits++;
                    } else {
                        // A zero before any nonzero integer digit is a leading zero; zeros after
                        // that are ordinary digits.
                        if ((jsdigits == 0) && w == 0x30) {
                            jsleadingzeros++;
                        } else {
                            jsdigits++;
                        }
                    }

                    break;

                // Handle a Decimal
                case 0x2e:
                    // A point after the exponent is rejected, so "1e2.5" fails.
                    if ((DecimalSeen == true)
                        || (SeenExponent == true)) {
                        return 700;
                    } else {
                        DecimalSeen = true;
                    }

                    break;

                // Handle an exponent -- only if Float format active.
                case 0x65:      // 'e'
                case 0x45:      // 'E'

                    // Check to see if this is a Float format number
                    if (type == 385) {
                        // Only type 385 may carry one exponent marker; type 386 fails at the
                        // marker.
                        if (SeenExponent) {
                            return 700;
                        } else {
                            SeenExponent = true;
                        }
                    } else {
                        return 700;
                    }

                    break;

                // Any other character is invalid
                default:
                    return 700;
            }

        }

                // Validate that we have seen at least 1 digit
                if (jsdigits == jsfracdigits && jsleadingzeros == 0) {
                    // A number needs at least one integer digit or a leading zero. "0.5" passes on
                    // its leading zero, while ".5", a lone sign, all spaces and empty input all
                    // fail.
                    return 700;
                }

                // Retrieve the minimum digits required to hold the number
                short significantDigits = (short) (jsdigits - jstrailingdigits);

                // Check that the number of digits are not > 31. Required for all formats
                if (significantDigits > 31) {
                    // Trailing fraction zeros are dropped before this check, so "12.3400" counts 4
                    // significant digits, not 6.
                    return 707;
                }
                // Verify that we have found some fractional digits if we are expecting them
                if (DecimalSeen == true && jsfracdigits == 0) {
                    // A point with no digit after it, as in "12.", returns 708.
                    return 708;
                }
                // Verify that we have found some exponent digits if we are expecting them
                if (SeenExponent == true && jsexpdigits == 0) {
                    return 700;
                }

                // An integer may have neither a decimal point nor an exponent
                if (type == 386 && (DecimalSeen || SeenExponent)) {
                    // For type 386 this catches a decimal point, because an exponent marker has
                    // already failed in the loop.
                    return 700;
                }

                // Check the number against the expected digits, if any
                if (type == 385 && totaldigits > 0) {
                    if (SeenExponent) {
                        // A declared digit count rules out exponent notation for type 385.
                        return 700;
                    }
                    // With fractionaldigits 0, any decimal point fails, even in "12.0". Otherwise
                    // the fraction net of trailing zeros must fit: "12.3400" passes with 5 total
                    // and 2 fractional digits, but returns 709 with only 1 fractional digit.
                    if (significantDigits <= totaldigits && (fractionaldigits != 0 || !DecimalSeen)) {
                        if (jsfracdigits - jstrailingdigits > fractionaldigits) {
                            return 709;
                        }
                        break;
                    }
                    return 700;
                }
                break;
            }

                default:
                    break;
            }
        }

        return 0;
    }

    private static boolean isEdited(int type) {

        // Usage codes 17, 18, 20 and 22 take an edit picture; the JSSetCblValue overloads only use
        // a mask for these.
        switch (type) {
            case 17:
            case 18:
            case 20:
            case 22:
                return true;

            default:
                return false;
        }

    }

}
