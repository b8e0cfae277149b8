/*
 * Checks a login's name and password against the account UserService returns and, on a match,
 * builds an authenticated token with that account's authorities and the account itself as details.
 * A missing account and a wrong name or password throw the same BadCredentialsException message,
 * so a caller cannot tell which check failed.
 */
package com.torvaren.vds.webapp.security;

import com.torvaren.vds.webapp.service.UserService;
import com.torvaren.vds.webapp.vo.UserVo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class UserAuthenticationProvider implements AuthenticationProvider {

    private final UserService userService;

    public UserAuthenticationProvider(UserService userService) {
        this.userService = userService;
    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String id = authentication.getName();
        // The cast assumes String credentials, which supports guarantees by accepting only
        // UsernamePasswordAuthenticationToken.
        String password = (String) authentication.getCredentials();

        UserVo user = userService.loadUserByUsername(id);

        if (user == null) {
            throw new BadCredentialsException("Login Error !!");
        }
        // the stored password carries the "{noop}" prefix
        if (!Objects.equals(user.getUsername(), id) || !passwordMatches(user.getPassword(), "{noop}" + password)) {
            throw new BadCredentialsException("Login Error !!");
        }

        // The three-argument constructor marks the token authenticated.
        Authentication result = new UsernamePasswordAuthenticationToken(id, password, user.getAuthorities());
        ((AbstractAuthenticationToken) result).setDetails(user);

        return result;
    }

    /**
     * Two nulls match and one null does not; otherwise the full UTF-8 byte arrays are compared,
     * e.g. stored "{noop}abc" against typed "abc" prefixed to "{noop}abc" is equal.
     */
    private static boolean passwordMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return expected == actual;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Exact class match, so subclasses of the token are not handled here.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }
}
