package com.talnolio.ls.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import models.Permission;

import play.mvc.With;

/**
 * Lets through only a logged-in user holding the permission; others are sent to the login page.
 */
@With(RestrictAction.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Restrict {
  Permission value();
}
