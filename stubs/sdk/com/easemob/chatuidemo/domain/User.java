// Stand-in for the Easemob demo's contact class, which can't be had here.
package com.easemob.chatuidemo.domain;

public class User {
}
