/*
 * Maps service URL prefixes to CobolConnection subclasses, builds a connection for a given URL,
 * and funnels local and XA transaction calls into the subclass's execute method. createConnection
 * takes the text before the first colon and looks it up in the static handler table, which is
 * filled by the static block or registerConnectionHandler. It then creates the handler
 * reflectively and stores the full URL on it. Transaction methods check that the concrete class
 * declares the matching connector interface, then call execute with an operation code only; XA
 * arguments travel through the per-connection property pool, set just before. connect and
 * disconnect add and remove the instance in a static table shared by every connection.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;

import java.util.ResourceBundle;

/** The object used to represent the connection to the remote or local Cobol system.  Every connection has
 * a handler.  The handler used is based upon the URL used.
 */
public abstract class CobolConnection implements java.io.Serializable {

  // Localised error messages
  static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

  private boolean active = false;

  /**
   * Operation codes passed as opType to execute: 0 to 4 are call-level operations, 100 and up are
   * session and transaction operations (local 101 to 103, XA 110 to 116).
   */
  public final static int OPTYPE_PING = 0;
  /**
   * Execute an internal Transaction
   */
  public final static int OPTYPE_COBCALL = 1;
  /**
   *  Create an internal Transaction
   */
  public final static int OPTYPE_COBLOAD = 2;
  /**
   *  Destroy an internal Transaction
   */
  public final static int OPTYPE_DISPOSE = 3;
  /**
   *  Cancel an exception or attention condition that <U>may</U> have
   *  existed on the c/s link
   */
  public final static int OPTYPE_CANCEL = 4;

  public final static int OPTYPE_SETISINITIAL = 100;

  // Transaction

  public final static int OPTYPE_TRAN_LOCAL_START = 101;

  public final static int OPTYPE_TRAN_LOCAL_ROLLBACK  = 102;

  public final static int OPTYPE_TRAN_LOCAL_COMMIT = 103;

  public final static int OPTYPE_TRAN_XA_PREPARE = 110;

  public final static int OPTYPE_TRAN_XA_COMMIT  = 111;

  public final static int OPTYPE_TRAN_XA_ROLLBACK = 112;

  public final static int OPTYPE_TRAN_XA_END = 113;

  public final static int OPTYPE_TRAN_XA_FORGET = 114;

  public final static int OPTYPE_TRAN_XA_RECOVER  = 115;

  public final static int OPTYPE_TRAN_XA_START = 116;


  /**
   * Per-connection property store; the XA overloads put their arguments here under fixed keys
   * before calling execute. Hashtable rejects null keys and null values with NullPointerException.
   */
  private java.util.Hashtable propertyPool = new java.util.Hashtable();

  private java.lang.String serviceName    = null;

  /**
   * Each instance gets its own session ID when it is constructed, and getSessionID returns it.
   */
  private java.lang.String connectionID = new GUID(false).toString();

  /**
   * Keyed by URL prefix, the text before the first colon (e.g. "CobolBean"); values are either a
   * Class or a class-name String, and createConnection handles the two differently. Being static,
   * registrations are global to every connection.
   */
  private static java.util.Hashtable handlerTable = new java.util.Hashtable();
  /**
   * Static table of connected instances, with each connection as both key and value.
   */
  private static java.util.Hashtable connectionTable = new java.util.Hashtable();

  /**
   * Class references resolved lazily through classForName and cached in these fields on first use.
   */
  static Class voidClass;
  static Class localTransactionConnectorClass;
  static Class xaTransactionConnectorClass;
  static Class binpRemoteCallClass;

  static {

    // Only the part before the colon is stored as the key. String handlers are loaded at
    // createConnection time, so a missing class only fails when a connection for that prefix is
    // requested.
    registerConnectionHandler("TraceBean://",               "com.norberen.cobol.connector.transport.TraceToStdOutTransport");
    registerConnectionHandler("TraceBINP2ToStdOut://",      "com.norberen.cobol.connector.transport.TraceBINPToStdOut");
    registerConnectionHandler("TraceBINPToStdOut://",       "com.norberen.cobol.connector.transport.TraceBINPToStdOut");
    registerConnectionHandler("TraceBeanToLog4J://",        "com.norberen.cobol.connector.transport.TraceToLog4JTransport");
    registerConnectionHandler("TraceBeanToStdOut://",       "com.norberen.cobol.connector.transport.TraceToStdOutTransport");
    registerConnectionHandler("RecordCobolBean://",         "com.norberen.cobol.connector.transport.BINPRecordSession");
    registerConnectionHandler("LocalCobolBean://",          "com.norberen.cobol.connector.transport.BINPLocalCall");
    // This handler is resolved eagerly as a Class; if it is absent, classForName's
    // NoClassDefFoundError stops CobolConnection itself from initializing.
    registerConnectionHandler("CobolBean://",               binpRemoteCallClass == null ? (binpRemoteCallClass = classForName("com.norberen.cobol.connector.transport.BINPRemoteCall")) : binpRemoteCallClass);

  }

  private final void setConnectionInfo(String sName)throws CobolException {
    this.serviceName = sName;
  }
  /**
   *  Get String representing the Server URN.
   *
   * @return java.lang.String
   */
  public final String getServerURN() {

    return this.serviceName;

  }

  /**
   * Get the ID for the connection session
   *
   * @return java.lang.String
   */
  public final String getSessionID(){

    return this.connectionID;

  }

  public static final CobolConnection createConnection(String serviceName)throws CobolException {

    int firstColon;

    firstColon = serviceName.indexOf(":");

    String preFix = null;

    if (firstColon != -1) {
      preFix = serviceName.substring(0, firstColon);
    }
    else{
      preFix = serviceName;
    }

    Object match = handlerTable.get(preFix);

    // Two messages: no colon and no match means the text is not a URL at all, while a colon with
    // an unknown prefix means an unregistered scheme.
    if (match == null && firstColon == -1) {
      throw new CobolException(res.getString("Remote_bean_url_does") +  serviceName + ")");
    }


    if (match == null) {
      throw new CobolException(res.getString("Unknown_remote_bean")  +  serviceName + ")");
    }


    // Class handlers are instantiated directly; String handlers go through Class.forName on every
    // call.
    if (match instanceof Class){

      try{

        Class dynClass = (Class)match;

        CobolConnection dynConnection = (CobolConnection) dynClass.newInstance();

        dynConnection.setConnectionInfo(serviceName);

        return dynConnection;

      }
      catch(java.lang.IllegalAccessException e){

        // Reflection failures are printed and rethrown as a CobolException, so the caller gets an
        // exception rather than null.
        e.printStackTrace(System.out);
        throw new CobolException("Unable to create connection handler for " + serviceName + ": " + e);
      }
      catch(java.lang.InstantiationException e){

        e.printStackTrace(System.out);
        throw new CobolException("Unable to create connection handler for " + serviceName + ": " + e);
      }

    }
    else if (match instanceof String){

      try {

        Class dynClass = Class.forName((String)match);

        CobolConnection dynConnection = (CobolConnection) dynClass.newInstance();

        dynConnection.setConnectionInfo(serviceName);

        return dynConnection;

      }
      catch (java.lang.ClassNotFoundException e) {
        e.printStackTrace(System.out);
        throw new CobolException("Unable to create connection handler for " + serviceName + ": " + e);
      }
      catch(java.lang.IllegalAccessException e){
        e.printStackTrace(System.out);
        throw new CobolException("Unable to create connection handler for " + serviceName + ": " + e);
      }
      catch(java.lang.InstantiationException e){
        e.printStackTrace(System.out);
        throw new CobolException("Unable to create connection handler for " + serviceName + ": " + e);
      }

    }


    // Reached only when a registered handler is neither a Class nor a String, since
    // registerConnectionHandler accepts any Object; the caller then receives null.
    return null;
  }


  /**
   *
   * Marks the connection as active and registers it in the
   * table of open connections.
   *
   */
  public void connect() throws CobolException {

    // The static table uses the instance's equals and hashCode, so disconnect removes the same
    // entry only if those stay stable.
    active = true;
    connectionTable.put(this, this);

  }

  /**
   *
   * Called to dispose of the connection.
   *
   */
  public void disconnect() throws CobolException{

    active = false;
    connectionTable.remove(this);

  }

  /**
   * Reconnect to the connector if the link has been disconnected
   * or lost.
   *
   */
  public abstract void reconnect() throws CobolException;

  public abstract Object execute(int opType, String programName, String entryPoint, Class returnType, Object requestBean, Object responseBean)throws CobolException, Exception;

  /*
   * Return if the link is active.
   */
  public abstract boolean isActive() throws CobolException;


  /**
   * Local transaction calls pass only an operation code: program name, entry point and beans are
   * null, the return type is Void, and execute's result is discarded.
   */
  public void begin() throws CobolException {

    // The check is made on the runtime class, so it fails for a subclass that does not itself
    // declare LocalTransactionConnector, even if a superclass does.
    if (!doesClassSupportLocalTransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support local transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_LOCAL_START, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(CobolException ce){
        // A CobolException from execute is rethrown unchanged; any other exception is wrapped with
        // its text appended.
        throw ce;
    }
    catch(Exception e){
      throw new CobolException("An exception occurred during a start" + e);
    }

  }

  /**
   * The support check runs before the xid is stored under "xid", so nothing is stored for a class
   * lacking XATransactionConnector; a null xid makes Hashtable throw NullPointerException.
   */
  public void xa_start(javax.transaction.xa.Xid xid) throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support xa transactions");
    }

    this.setConnectionProperty("xid", xid);

    this.xa_start();

  }

  /**
   * This overload does no support check of its own. It runs execute with whatever "xid" is already
   * in the property pool.
   */
  public void xa_start() throws CobolException{

    try{
      this.execute(OPTYPE_TRAN_XA_START, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(CobolException ce){
        throw ce;
    }
    catch(Exception e){
      throw new CobolException("An exception occurred during a start" + e);
    }
  }


  /**
   * Stores the xid and the one-phase flag, as a Boolean under "xa_commit_onephase", before the
   * support check in xa_commit runs. The properties remain afterwards, so a later no-argument
   * commit sees the same values.
   */
  public void xa_commit(javax.transaction.xa.Xid xid, boolean onePhase) throws CobolException{

    this.setConnectionProperty("xid", xid);
    this.setConnectionProperty("xa_commit_onephase", new java.lang.Boolean(onePhase));

    this.xa_commit();

  }

  public void xa_commit() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_COMMIT, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(Exception e){
        // Every exception, including a CobolException from execute, is wrapped in a new
        // CobolException; the original type is lost but its text is kept.
        throw new CobolException("An exception occurred during a xa_commit" + e);
    }

  }

  /**
   * Flags are stored as an Integer under "xa_endflags" alongside the xid.
   */
  public void xa_end(javax.transaction.xa.Xid xid, int flags) throws CobolException{

    this.setConnectionProperty("xa_endflags", new Integer(flags));
    this.setConnectionProperty("xid", xid);
    this.xa_end();

  }

  public void xa_end() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_END, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(CobolException ce){
      throw ce;
    }
    catch(Exception e){
      throw new CobolException("An exception occurred during a xa_end" + e);
    }


  }

  public void xa_forget(javax.transaction.xa.Xid xid) throws CobolException{

    this.setConnectionProperty("xid", xid);

    this.xa_forget();
  }
  /**
   * Like xa_commit, all exceptions are wrapped, and the xid comes from the pool.
   */
  public void xa_forget() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_FORGET, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(Exception e){
        throw new CobolException("An exception occurred during a xa_forget" + e);
    }
  }

  /**
   * Takes no xid; any "xid" in the pool is whatever an earlier call, such as xa_start(xid), last
   * stored.
   */
  public void xa_prepare() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_PREPARE, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(Exception e){
        throw new CobolException("An exception occurred during a xa_prepare " + e);
    }
  }


  /**
   * Flags are stored as an Integer under "xa_recoverflags". The value returned by execute is
   * discarded, so this method hands no recovered entries back to the caller.
   */
  public void xa_recover(int flags) throws CobolException{

    this.setConnectionProperty("xa_recoverflags", new Integer(flags));
    this.xa_recover();

  }

  public void xa_recover() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_RECOVER, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(Exception e){
        throw new CobolException("An exception occurred during a xa_recover " + e);
    }
  }

  /**
   * Stores the xid, then the no-argument overload checks support and executes.
   */
  public void xa_rollback(javax.transaction.xa.Xid xid) throws CobolException{

    this.setConnectionProperty("xid", xid);

    this.xa_rollback();

  }

  public void xa_rollback() throws CobolException{

    if (!doesClassSupportXATransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support XA transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_XA_ROLLBACK, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(Exception e){
        throw new CobolException("An exception occurred during a xa_rollback" + e);
    }

  }


  public void commit() throws CobolException {

    if (!doesClassSupportLocalTransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support local transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_LOCAL_COMMIT, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);

    }
    catch(CobolException ce){
        throw ce;
    }
    catch(Exception e){
      throw new CobolException("An exception occurred during a local commit)" + e);
    }
  }

  /*
   * Do a rollback
   */
  public void rollback()throws CobolException {

    // Unlike commit, every exception here, a CobolException included, is wrapped in a new one.
    if (!doesClassSupportLocalTransactions(this.getClass())){
      throw new CobolException("Sorry " + this.getClass().getName() + " does not support local transactions");
    }

    try{
      this.execute(OPTYPE_TRAN_LOCAL_ROLLBACK, null, null, voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass, null, null);
    }
    catch(Exception e){
      throw new CobolException("An exception occurred during a begin )" + e);
    }

  }

  /**
   * getInterfaces returns only the interfaces named in that class's own declaration, not those
   * inherited from superclasses, and they are compared by Class identity. TraceToLog4JTransport
   * passes because it lists both connector interfaces itself.
   */
  private final boolean doesClassSupportLocalTransactions(Class who){

    //Does the inbound class support localtransactions?

    Class[] interfacesSupport = who.getInterfaces();

    for (int c = 0; c < interfacesSupport.length; c++) {

      if (interfacesSupport[c] == (localTransactionConnectorClass == null ?
         (localTransactionConnectorClass = classForName("com.norberen.cobol.connector.transport.LocalTransactionConnector")) :
          localTransactionConnectorClass)){

        return true;
      }
    }

    return false;
  }

  /**
   * Same direct-declaration rule as the local check, against XATransactionConnector.
   */
  private final boolean doesClassSupportXATransactions(Class who){

    //Does the inbound class support XATransactions?

    Class[] interfacesSupport = who.getInterfaces();

    for (int c = 0; c < interfacesSupport.length; c++) {

      if (interfacesSupport[c] == (xaTransactionConnectorClass == null ?
         (xaTransactionConnectorClass = classForName("com.norberen.cobol.connector.transport.XATransactionConnector")) :
          xaTransactionConnectorClass)){

        return true;
      }
    }

    return false;
  }


  /**
   *  This method is used to register a new connection handler, which
   *  will allow the developer to add to the list of available connections.
   *
   * @param name java.lang.String
   * @param handler java.lang.Object
   */
  public static final void registerConnectionHandler(String name, Object handler) {

    int firstColon;

    firstColon = name.indexOf(":");

    String preFix = null;

    if (firstColon == -1) {
      System.out.println("Can not register " + name + " because it is not a Url handler");
      return;
    }

    preFix = name.substring(0, firstColon);

    CobolConnection.handlerTable.put(preFix, handler);

  }

  /**
   * Replaces any earlier value for the key; a null key or value throws NullPointerException from
   * Hashtable.
   */
  public void setConnectionProperty(String key2property, Object property){

    this.removeConnectionProperty(key2property);
    this.propertyPool.put(key2property, property);
  }

  /**
   *
   * @param key2property java.lang.String
   */
  public Object getConnectionProperty(String key2property){
    return this.propertyPool.get(key2property);
  }

  /**
   *
   * @param key2property java.lang.String
   */
  public void removeConnectionProperty(String key2property){
    this.propertyPool.remove(key2property);
  }

  /**
   *
   * @param key2property java.lang.String
   */
  public Object getConnectionProperty(String key2property, Object defaultProperty){

    // Hashtable holds no null values, so a null lookup means the key is absent and the default is
    // returned.
    Object retObject = this.propertyPool.get(key2property);

    return (retObject != null) ? retObject : defaultProperty;
  }

  public abstract void Activate() throws CobolException;

  public abstract void Passivate() throws CobolException;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the method
   * can be used in field initializers, conditional expressions and the static block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
     catch(ClassNotFoundException e) {
       throw new java.lang.NoClassDefFoundError(e.getMessage());
     }
  }

}
