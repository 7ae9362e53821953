/*
 * Joins result reading and scan control into a single contract.
 */
package app.event;

public interface TrashScanner extends ScanResultSource, TrashProcessor {

}
