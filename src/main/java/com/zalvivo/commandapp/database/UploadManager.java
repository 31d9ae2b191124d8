/*
 * Singleton that pushes locally created data to the server in a fixed order: created assignments,
 * then created sectors with their incidents, then pending transactions. uploadAll reloads all
 * three queues from the database and chains the sends through callbacks, each response triggering
 * the next send. When the transactions of a full upload are done, uploadFinished is called on the
 * upload delegate. uploadTransactions sends only transactions and never reports to the upload
 * delegate. initialize must run before instance returns anything but null.
 */
package com.zalvivo.commandapp.database;

import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.AssignmentSaveResponse;
import com.zalvivo.commandapp.data.responses.IncidentSaveResponse;
import com.zalvivo.commandapp.data.responses.TransactionSaveResponse;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.database.model.Transaction;
import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.util.Delegate;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;

public class UploadManager {

	public interface SuccessDelegate {
		void transactionSuccess();
	}

	public interface UploadDelegate {
		void uploadFinished();
		void uploadFailed(IActivityManager activityManager, HttpResponse response, ErrorType type);
	}

	private static UploadManager instance;

	/**
	 * Only the first call creates the instance; later calls are ignored.
	 */
	public static void initialize(HttpConnectionManager connectionManager,
			Database database) {
		if (instance == null) {
			instance = new UploadManager(connectionManager, database);
		}
	}

	public static UploadManager instance() {
		return instance;
	}

	private final HttpConnectionManager connectionManager;
	private final Database database;
	private Queue<Transaction> transactions;
	private Queue<Assign> assignments;
	private Queue<Sector> sectors;
	private final Delegate<SuccessDelegate> successDelegate;
	private final Delegate<UploadDelegate> uploadDelegate;
	/**
	 * True while a transaction request is outstanding, so sendNextTransaction never starts a
	 * second one.
	 */
	private boolean sending;

	protected UploadManager(HttpConnectionManager connectionManager,
			Database database) {
		this.connectionManager = connectionManager;
		this.database = database;
		transactions = new ConcurrentLinkedQueue<Transaction>();
		assignments = new ConcurrentLinkedQueue<Assign>();
		sectors = new ConcurrentLinkedQueue<Sector>();
		successDelegate = new Delegate<SuccessDelegate>(SuccessDelegate.class);
		uploadDelegate = new Delegate<UploadDelegate>(UploadDelegate.class);
	}

	/**
	 * Returns whether anything was queued, but the chain starts either way. Example: with all
	 * three queues empty, the assignment and sector steps find nothing, and
	 * sendNextTransaction(true) sees an empty queue and calls uploadFinished.
	 */
	public boolean uploadAll(UploadDelegate uploadDelegate) {
		this.uploadDelegate.set(uploadDelegate);
		assignments.clear();
		sectors.clear();
		transactions.clear();

		assignments.addAll(database.getCreatedAssignments());
		sectors.addAll(database.getCreatedSectors());
		transactions.addAll(database.getTransactions());

		boolean queued = assignments.size() > 0 || sectors.size() > 0
				|| transactions.size() > 0;
		sendNextAssignment();
		return queued;
	}

	public void uploadTransactions() {
		transactions.clear();
		transactions.addAll(database.getTransactions());
		// Passing false means neither uploadFinished nor uploadFailed is called for this run.
		sendNextTransaction(false);
	}

	private void sendNextTransaction(boolean allData) {
		if (transactions.size() > 0 && !sending) {
			Transaction transaction = transactions.poll();
			// Transactions no longer pending in the database are skipped, and the next one is
			// tried.
			if (database.hasPendingTransaction(transaction.getRowId())) {
				sendTransaction(transaction, allData);
			} else {
				sendNextTransaction(allData);
			}
		} else if (transactions.isEmpty() && allData) {
			uploadDelegate.get().uploadFinished();
		}
	}

	private void sendTransaction(final Transaction trans, final boolean allData) {
		sending = true;
		connectionManager.sendTransaction(trans, allData,
				new IHttpCallback<TransactionSaveResponse>() {

					@Override
					public void callback(TransactionSaveResponse response) {
						sending = false;
						// A row is deleted only on a successful response; otherwise it stays in
						// the database for a later upload, and the chain still goes on.
						if (response.isSuccessful()) {
							database.deleteTransaction(trans.getRowId());
						}
						successDelegate.get().transactionSuccess();
						sendNextTransaction(allData);
					}
				},
				new IHttpErrorHandler() {
					@Override
					public void handle(IActivityManager activityManager,
							HttpResponse response, ErrorType type) {
						sending = false;
						// Clearing the queue stops the rest of this run; the unsent transactions
						// remain in the database.
						transactions.clear();
						if (allData) {
							 uploadDelegate.get().uploadFailed(activityManager, response, type);
						}
					}
				});
	}

	private void sendNextAssignment() {
		// Assignments go out one at a time, each after the previous response; a failure ends the
		// chain through UploadErrorHandler.
		Assign assign = assignments.poll();
		if (assign != null) {
			connectionManager.sendAssign(assign,
					new IHttpCallback<AssignmentSaveResponse>() {
						@Override
						public void callback(AssignmentSaveResponse t) {
							sendNextAssignment();
						}
					}, new UploadErrorHandler());
		} else {
			sendNextSector();
		}
	}

	private void sendNextSector() {
		Sector sector = sectors.poll();
		if (sector != null) {
			// The sector is sent together with the incident found by the sector's incident id and
			// dept.
			Incident incident = database.getIncident(Long.valueOf(sector.getIncidentId()),
					Long.valueOf(sector.getDept()));
			connectionManager.sendIncident(incident, sector,
					new IHttpCallback<IncidentSaveResponse>() {
						@Override
						public void callback(IncidentSaveResponse response) {
							sendNextSector();
						}
					}, new UploadErrorHandler());
		} else {
			sendNextTransaction(true);
		}
	}

	public void setTransactionDelegate(SuccessDelegate delegate) {
		successDelegate.set(delegate);
	}

	/**
	 * Used for assignment and sector failures; it reports every failure to the upload delegate and
	 * does not continue the chain.
	 */
	private class UploadErrorHandler implements IHttpErrorHandler {

		@Override
		public void handle(IActivityManager activityManager, HttpResponse response, ErrorType type) {
			uploadDelegate.get().uploadFailed(activityManager, response, type);
		}

	}

}
