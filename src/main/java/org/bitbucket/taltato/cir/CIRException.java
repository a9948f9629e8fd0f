package org.bitbucket.taltato.cir;

/**
 *
 * This is an unchecked Exception.
 * 
 */
public class CIRException extends RuntimeException {

    /**
     * Wraps the checked cause so callers of CIRService need not declare or catch it.
     */
    public CIRException(Throwable cause) {
        super(cause);
    }
}
