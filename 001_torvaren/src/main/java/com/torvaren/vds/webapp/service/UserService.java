/*
 * Supplies one configured account for any username lookup: the requested name does not select the
 * account, and checking it is left to the authentication provider. The password is stored with a
 * "{noop}" prefix and the account is granted ROLE_ADMIN.
 */
package com.torvaren.vds.webapp.service;

import com.torvaren.vds.webapp.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class UserService implements UserDetailsService {
    private static final Logger log = LoggerFactory.getLogger(UserService.class);
    
    /**
     * The account comes from the server.user.id and server.user.pswd settings (application.yml).
     */
    @Value("${server.user.id}") 
    private String userId;
    
    @Value("${server.user.pswd}") 
    private String userPswd;
    
    @Override
    public UserVo loadUserByUsername(String username) throws UsernameNotFoundException {
        // A new object on every call, so authorities are set fresh each time; the prefix matches
        // the one the provider adds to the typed password.
        UserVo user = new UserVo(this.userId, "{noop}" + this.userPswd);
         
        if (user == null) {
            throw new UsernameNotFoundException("No user found with " + username + user.getUsername());
        }
        List<GrantedAuthority> roles = new ArrayList<>();
        // The only authority granted, so every successful login gets admin rights.
        roles.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
        user.setAuthorities(roles);
        return user;
    }

}
