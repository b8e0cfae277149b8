/*
 * Wraps methods annotated with SqlOperation, times the call and logs the table, a row count and up
 * to two named argument values. When the call throws an Exception, it is logged and replaced by a
 * sentinel return value.
 */
package com.torvaren.vds.stat.server.aspect;

import com.torvaren.vds.stat.server.annotation.SqlOperation;
import com.torvaren.vds.stat.server.utils.LogUtils;

import java.util.List;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SqlOperationAspect extends AbstractLoggingAspect {
    private static final Logger log = LoggerFactory.getLogger(SqlOperationAspect.class);

    @Override
    protected String typeString(final String type) {
    	final int targetLength = 8;
    	if ( type.length() >= targetLength ) {
    		return type;
    	} 
        // Unlike the base class, this pads with spaces, e.g. "INS" becomes "INS" plus five spaces.
        return padEnd(type, targetLength, ' ');
    }
    

    @Around("@annotation(com.torvaren.vds.stat.server.annotation.SqlOperation)")
	public Object aspectSqlOperation(final ProceedingJoinPoint joinPoint) throws Throwable {
    	final MethodSignature signature = (MethodSignature)joinPoint.getSignature();
    	final SqlOperation sqlOperation = signature.getMethod().getAnnotation(SqlOperation.class);
    	final String param = sqlOperation.param();
    	final String param2 = sqlOperation.param2();
    	final Object[] args = joinPoint.getArgs();
    	final boolean isLogging = sqlOperation.logging();
    	final String type = sqlOperation.type().getShortName();
    	final String tableName = sqlOperation.table();

    	String paramValue = null;
    	String paramValue2 = null;
    	final String[] paramNames = signature.getParameterNames();
        for ( int ii=0; ii<paramNames.length; ii++ ) {
        	// With param "vdsId", a parameter named "VDSID" matches. String.valueOf turns a null
        	// argument into the text "null", so paramValue stays non-null once matched.
        	if ( !Objects.equals(param, "") && paramNames[ii].equalsIgnoreCase(param) ) {
        		paramValue = String.valueOf(args[ii]);
        	}
            if ( !Objects.equals(param, "") && !Objects.equals(param2, "") && paramNames[ii].equalsIgnoreCase(param2) ) {
        		paramValue2 = String.valueOf(args[ii]);
            }
        }
        
        Object result = null;
        final int count;
        final long start = System.currentTimeMillis();
        try {
        	result = joinPoint.proceed();
        } catch ( Exception e ) {
            final long executionTime = System.currentTimeMillis() - start;
            log.error("({}) {}: Exception: {}", type, LogUtils.elapsedLog(tableName, executionTime), e.getMessage());
            if ( signature.getReturnType().equals(int.class) ) {
            	return -1;
            } else {
            	if ( Objects.requireNonNull(sqlOperation.type()) == SqlOperation.SqlType.SELECT ) {
            		return null;
            	} else {
            		return -1;
            	}
            }
        }
        
       	final long executionTime = System.currentTimeMillis() - start;
        // Only primitive int is unboxed as a count. A List gives its size, e.g. 12 rows gives 12,
        // and any other return type counts as 1.
        if ( signature.getReturnType().equals(int.class) ) {
        	count = (Integer)result;
        } else if ( signature.getReturnType().equals(List.class) ) {
        	final List<?> list = (List<?>)result;
        	count = list.size();
        } else {
        	count = 1;
        }
        
        	
        // When param names no real parameter, the name itself is logged in place of a value.
        if ( !Objects.equals(param, "") && paramValue == null ) {
        	paramValue = param;
        }
        
        if ( isLogging ) {
	        final String info;
	        // TRUNCATE lines carry only the elapsed time, without a row count.
	        if ( Objects.requireNonNull(sqlOperation.type()) == SqlOperation.SqlType.TRUNCATE ) {
				info = LogUtils.elapsedLog(tableName, executionTime);
	        } else {
	        	info = LogUtils.elapsedLog(tableName, count, executionTime);
	        }
	        logging(type, info, paramValue, paramValue2);
	    }
        return result;
    }
    
    private void logging(final String type, final String info, final String paramValue, final String paramValue2) {
    	// The second value is printed only if the first one is present.
    	if ( paramValue != null ) {
    		if ( paramValue2 != null ) {
    			log.info("({}) {}, {}, {}", type, info, paramValue, paramValue2);
    		} else {
    			log.info("({}) {}, {}", type, info, paramValue);
    		}
    	} else {
			log.info("({}) {}", type, info);
		}
    }
}
