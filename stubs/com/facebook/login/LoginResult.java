// Stand-in for the Facebook SDK: a login's success; the token and profile are current by then.
package com.facebook.login;

public class LoginResult {
}
