package com.norberen.imrt.json;

import com.norberen.cobol.runtime.core.CodePage;

public class JSNode {
	
	static int nodeCount = 0;			// node counter used to create its ID.
	
	// Created right after the counter is set, so it always gets ID 0.
	static public final JSNode jNull = new JSNode(null,0,0);
	
	JSNode peer;				// next node at the same level
	JSNode child;				// first child node
	JSNode lastchild;			// last child node
	JSNode dupls;				// first duplicate node if this node is an array.
	JSNode lastdupl;			// last duplicate node if this node is an array.
	JSNode parent;				// parent node pointer
	JSNode urnext;				// next node in the unread list

	byte[] name;				// name of this node
	byte[] value;				// value of this node
	int count;					// Child or duplate count
	int valueLength;			// Length of th value array
	int nameLength;				// Lenght of the Name array
	int srcOffset;				// offset in JSON document
	int srcLength;				// lenght in the JSON document
	int type;					// node type
	int flags;					// flags
	int nodeId;					// ID used for node enumeration

	private JSNode(String nameStr, int flags1, int type1) {
		flags= flags1;
		type = type1;
		if (nameStr !=null)
				name = CodePage.getUTF8().getBytes(nameStr);
		nameLength=(name==null)?0:name.length-1;
	    nodeId = nodeCount++;
	}

	public boolean IsNull() {
		return this.nodeId==0;
	}

	public int getNodeType() {
		if (type<=3)
			return type-2;
		return type-384+2;
		
	}
	public int getSourceOffet() { return srcOffset; }
	
	public int getSourceLength(){ return srcLength; }
	public int getCount() { return this.count; }
	
	public JSNode FirstValue() {
		if (this.IsStruct() && this.child!=null) {
			child.setRead(true);
			return child;
		} else 
			return jNull;
	}

	public JSNode ArrayFirstValue() {
		if (this.IsArray() && this.dupls!=null) {
			dupls.setRead(true);
			return dupls;
		} else 
			return jNull;
	}

	public JSNode NextValue() {
		if (this.peer!=null) {
			peer.setRead(true);
			return peer;
		} else 
			return jNull;
	}
	
	public JSNode Parent() {
		return this.parent;
	}

	public byte[] Name() { return this.name;}
	public int NameLength() { return this.nameLength;}
	public byte[] Value() { return this.value;}
	public int ValueLength() { return this.valueLength;}
	
	public void setSourceInfo(int offset, int length) {
		srcOffset=offset;
		srcLength=length;
	}
	
	public boolean IsLink() { return type == 0x184 ; };
	public boolean IsStruct() { return (flags & 0x02) == 0x02 ; };
	public boolean IsArray() { return (flags & 0x04) == 0x04 ; };
	public boolean IsLeaf() { return (flags & 0x01) == 0x01 ; };

	// Node is read
	public boolean getRead() { return (flags & 0x40) == 0x40 ; };
	public void setRead(boolean read) {
		if (read)
			flags |= 0x40;
		else
			flags &= ~0x40;
	};
	
	/*
	 *  Returns the ID of that node.
	 */
	public int NodeID()	{
		return nodeId;
	}

	public static JSNode CreateDataNode(String name, int oflags, byte[] value) {
		JSNode node = new JSNode(name,0x01,oflags);
		if (value==null)
			node.valueLength= 0;
		else {
			node.value = value;
			// string values carry a trailing terminator that is not counted
			node.valueLength = (oflags==384) ? value.length-1 : value.length;
		}
		return node;
	}
	
	public static JSNode CreateGroupNode(String name) {
		return new JSNode(name,0x02,2);
	}
	public static JSNode CreateLinkNode(String name) {
		return new JSNode(name,0x02,388);
	}
	
	public static JSNode CreateArrayNode(String name) {
		return new JSNode(name,0x04,3);
	}

	public JSNode AddChild(JSNode child1) {
		if (!IsStruct())
			return null;
		if (child1.parent!=null)
			return null;
		
		if (lastchild==null) {
			child=child1;
		} else
			lastchild.peer=child1;
		lastchild=child1;
		count++;
		child1.parent = this;
		return child1;
	}

	public JSNode AddDuplicate(JSNode dupl1) {
		if (IsArray()==false)
			return null;
		if (dupl1.parent!=null)
			return null;
		
		if (lastdupl==null) {
			dupls=dupl1;
		} else
			lastdupl.peer=dupl1;
		lastdupl=dupl1;
		count++;
		dupl1.parent = this;
		return dupl1;
	}

	public JSNode NodeAt(int pos) {
		if (pos >= count) {
			return jNull;
		}
		
		JSNode cur=IsArray() ? this.dupls : this.child;
		for(int i=0; i<pos; i++) 
			cur = cur.peer;
		cur.setRead(true);
		return cur;
	}
	
	public JSNode getValueByName(byte[] name) {
		return getValueByName(name,0,0);
	}
	
	public JSNode getValueByName(byte[] name, int offset, int flags) {
		JSNode rtn = jNull;
		
		if (name==null)
			return jNull;
		
		if (IsStruct()) {
			JSNode child=this.child;

			int len=0;
			while (len+offset<name.length && name[len+offset]!=0)
				len++;
			while (child!=null) {
				if (len==child.nameLength) {
					int i=0;
					// bit 1 requests a case-insensitive match
					if ((flags & 1) == 1 ) {
						while (i<len) {
							if (js_tolower(name[i+offset])!=js_tolower(child.name[i]))
								break;
							i++;
						}						
					} else {
						while (i<len) {
							if (name[i+offset]!=child.name[i])
								break;
							i++;
						}
					}
					if (i==len) {
						rtn	= child;
						break;
					}						
				}
				child=child.peer;
			}
		}
		
		if (rtn != jNull)
			rtn.setRead(true);
		return rtn;
	}
	
	
	public JSNode UnreadSearch(JSNode tail) {
		JSNode next=this;
		JSNode cur;
		while (next!=null) {
			cur=next;
			if (cur.getRead()==true) {
				if (cur.dupls!=null)
					tail=cur.dupls.UnreadSearch(tail);
				if (cur.child!=null)
					tail=cur.child.UnreadSearch(tail);
			}
				
			next=cur.peer;
			
			if (cur.name!=null && cur.getRead()==false) {
				cur.urnext=tail;
				tail=cur;
			}
		}
		return tail;
	}
	
	public JSNode UnreadNextValue() {
		return this.urnext;
	}
	
	private String Type() {
		if (IsStruct()) return "Struct";
		if (IsArray()) return "Array ";
		if (IsLeaf()) return "Leaf  ";
		return "null  ";
	}
	
	public void DumpTree() {
		JSNode next=this;
		JSNode cur;
		while (next!=null) {
			cur=next;
			if (cur.dupls!=null)
				cur.dupls.DumpTree();;
			if (cur.child!=null)
			cur.child.DumpTree();
			next=cur.peer;
			System.out.println("name count value "+cur.Type()+" "+((cur.name==null)?"null":CodePage.getUTF8().getString(cur.name,0,cur.nameLength))+" "+cur.count+" "+((cur.value==null)?"null":CodePage.getUTF8().getString(cur.value,0,cur.valueLength)));
			System.out.println("       offset length "+cur.srcOffset+" "+cur.srcLength+" "+((cur.getRead())?"read":"unread"));
		}
		
	}
	
	static private byte js_tolower(byte data) {
		if (65 <= data && data<=90)
			return (byte)(data+32);
		return data;
	}
	

}
