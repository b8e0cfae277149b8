/*
 * Spring Security setup for the web monitor. All requests need a logged-in user, and credentials
 * go to UserAuthenticationProvider. Sessions are reported to SessionListener.
 */
package com.torvaren.vds.webapp.security;

import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

/**
 * 웹 모니터링 로그인: every page is behind the form login, checked by UserAuthenticationProvider.
 */
@Configuration
public class WebSecurityConfig {

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http, UserAuthenticationProvider authenticationProvider) throws Exception {
        // The login form and logout stay reachable without a login. The true flag sends every
        // successful login to /controller, even when another page was requested first.
        http.authenticationProvider(authenticationProvider)
            .authorizeRequests().anyRequest().authenticated()
            .and()
            .formLogin().defaultSuccessUrl("/controller", true).permitAll()
            .and()
            .logout().permitAll();
        return http.build();
    }

    /**
     * 세션 유효 시간(300초) 설정
     */
    @Bean
    public ServletListenerRegistrationBean<SessionListener> sessionListener() {
        // Registration makes the servlet container call the listener on session events.
        return new ServletListenerRegistrationBean<>(new SessionListener());
    }
}
