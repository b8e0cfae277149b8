/*
 * Sets every new HTTP session to expire after 300 seconds of inactivity, then hands creation and
 * destruction on to Spring Security's publisher unchanged.
 */
package com.torvaren.vds.webapp.security;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.springframework.security.web.session.HttpSessionEventPublisher;

public class SessionListener extends HttpSessionEventPublisher {

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        HttpSession session = se.getSession();
        if (session != null) {
            session.setMaxInactiveInterval(300);
        }

        // Called after the timeout is set, so listeners see the session already configured.
        super.sessionCreated(se);
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        super.sessionDestroyed(se);
    }
}
