package support;

import measurement.EventInterceptor;

// Stands for the client's event interceptor on the service side.
public class InterceptorProxy implements EventInterceptor {}
