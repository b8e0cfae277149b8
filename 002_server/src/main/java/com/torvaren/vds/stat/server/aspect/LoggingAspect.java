/*
 * Wraps every method annotated with ProcessingElapsed, logging a start line with the current time
 * and an end line with the wall-clock milliseconds spent in the method. Either line can be
 * switched off per method through the annotation.
 */
package com.torvaren.vds.stat.server.aspect;

import com.torvaren.app.utils.TimeUtils;
import com.torvaren.vds.stat.server.annotation.ProcessingElapsed;
import com.torvaren.vds.stat.server.utils.LogUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class LoggingAspect extends AbstractLoggingAspect {
    private static final Logger log = LoggerFactory.getLogger(LoggingAspect.class);

	@Around("@annotation(com.torvaren.vds.stat.server.annotation.ProcessingElapsed)")
	public Object aspectProcessingElapsedTime(final ProceedingJoinPoint joinPoint) throws Throwable {
		final MethodSignature signature = (MethodSignature)joinPoint.getSignature();
		final ProcessingElapsed annotation = signature.getMethod().getAnnotation(ProcessingElapsed.class);
		
		final String type = annotation.type();
		final String processName = annotation.name();
		if ( annotation.starting() ) {
			// The label's length is passed to LogUtils together with the text.
			log.info("**>> {} {}: [{}]", type, LogUtils.elapsedLogLength(processName + " Start", type.length()), TimeUtils.getCurrentTimeString());
		}
		
        try {
            // Timing covers only the proceed call. If the target throws, no end line is written
            // and the exception propagates.
            final long start = System.currentTimeMillis();
            final Object proceed = joinPoint.proceed();
            final long executionTime = System.currentTimeMillis() - start;
            if ( annotation.ending() ) {
            	log.info("<<** {} {}", type, LogUtils.elapsedLogLength(processName + " End", executionTime, type.length()));
            }
            return proceed;
        } catch ( InterruptedException e ) {
            log.error("aspectProcessingElapsedTime: Thread interrupted", e);
            throw e;
        } 
	}
}
