/*
 * Holds padding helpers for the logging aspects, extending a label to a fixed width with a fill
 * character.
 */
package com.torvaren.vds.stat.server.aspect;

public abstract class AbstractLoggingAspect {

    protected String padEnd(final String input, final int targetLength, final char paddingChar) {
        StringBuilder sb = new StringBuilder(input);

        // Pad to the right until the target length is reached
        while (sb.length() < targetLength) {
            sb.append(paddingChar);
        }

        return sb.toString();
    }
    
    protected String typeString(final String type) {
    	final int targetLength = 8;
    	// Longer labels are returned as they are, never truncated. For example, "SEL" becomes
    	// "SEL" plus five dots.
    	if ( type.length() >= targetLength ) {
    		return type;
    	} 
        return padEnd(type, targetLength, '.');
    }
}
