/*
 * The five modes a user-data parse runs under; ParseContext treats Set, MergeSet and Update as
 * writes.
 */
package core;

public enum ParseMode { Set, MergeSet, Update, Argument, ArrayArgument }
