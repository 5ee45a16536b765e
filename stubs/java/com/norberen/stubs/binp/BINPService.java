/*
 * Stand-in for the remote COBOL server (see BINPServer): a named program it can run.
 */
package com.norberen.stubs.binp;

import java.util.List;

/**
 * A program the stand-in server runs for a cobcall. Register it by name in BINPServer.SERVICES.
 */
public interface BINPService {

    /**
     * Runs the program. Parameters passed by reference (or output only) are sent back as the
     * service leaves them; a service may insert OUTPUT_ONLY parameters where its interface has
     * them (the client does not send those).
     *
     * @return the return code
     * @throws BINPServiceException to send the caller an error reply
     */
    int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException;
}
