/* Stand-in for Firebase JobDispatcher: the scheduling back end a dispatcher is built on. */
package com.firebase.jobdispatcher;

public interface Driver {}
