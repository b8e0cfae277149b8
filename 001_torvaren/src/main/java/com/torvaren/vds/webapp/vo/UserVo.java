/*
 * Web login user built from a name and password. Its four account-status checks always return
 * true, so this class never reports an account as expired, locked or disabled. Authorities start
 * as an empty list until setAuthorities replaces them.
 */
package com.torvaren.vds.webapp.vo;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 웹 모니터링 로그인 사용자
 */
public class UserVo implements UserDetails {
    /**
     * UserDetails is Serializable, so sessions can store this object.
     */
    private static final long serialVersionUID = 1L;

    private final String username;
    private final String password;
    private Collection<? extends GrantedAuthority> authorities = new ArrayList<>();

    public UserVo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Stores the given collection itself; later changes to it show through getAuthorities.
     */
    public void setAuthorities(Collection<? extends GrantedAuthority> authorities) {
        this.authorities = authorities;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Fixed true, so any expiry rule must live in the authentication provider.
     */
    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
