package com.torvaren.app;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the application context for code that is not a Spring bean. As a bean factory post
 * processor it is created before any ordinary bean, so the context is already set when the first
 * {@code @PostConstruct} method calls getBean.
 */
@Component
public class AppUtils implements ApplicationContextAware, BeanFactoryPostProcessor {

    /**
     * Static so code that is not a bean can reach it; it stays null until Spring calls
     * setApplicationContext, and getBean throws NullPointerException before then.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // nothing to change; implemented only to be instantiated early
    }

    /**
     * Returns the single bean of the type; the context throws when none or more than one matches.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
