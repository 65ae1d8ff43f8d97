/*
 * Empty registry class that is passed to LoaderFactory.build.
 */
package loader;

public class LoaderRegistry {}
