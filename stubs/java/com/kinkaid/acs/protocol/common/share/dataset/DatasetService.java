// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.protocol.common.share.dataset;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;

public class DatasetService {
	private static final DatasetService instance = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return instance;
	}

	public IDataset getDataset() {
		return new Dataset();
	}

	public static class Dataset implements IDataset {
		private final List<String> columns = new ArrayList<String>();
		private final List<List<String>> rows = new ArrayList<List<String>>();
		private int row;

		// Adds an empty row and makes it the current one.
		public void appendRow() {
			List<String> r = new ArrayList<String>();
			for (int i = 0; i < columns.size(); i++) {
				r.add(null);
			}
			rows.add(r);
			row = rows.size();
		}

		// Sets the column in the current row (the first one when there is none yet).
		public void insertString(String name, String value) {
			if (rows.isEmpty()) {
				appendRow();
			}
			int c = columns.indexOf(name);
			if (c < 0) {
				columns.add(name);
				for (List<String> r : rows) {
					r.add(null);
				}
				c = columns.size() - 1;
			}
			rows.get(Math.max(row, 1) - 1).set(c, value);
		}

		public String getString(String name) {
			int c = columns.indexOf(name);
			return c < 0 || row < 1 ? null : rows.get(row - 1).get(c);
		}

		public int getRowCount() {
			return rows.size();
		}

		public void locateLine(int row) {
			this.row = row;
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int column) {
			return columns.get(column - 1);
		}

		public char getColumnType(int column) {
			return 'S';
		}

		public void beforeFirst() {
			row = 0;
		}

		public boolean hasNext() {
			return row < rows.size();
		}

		public void next() {
			row++;
		}

		public Object getValue(int column) {
			return rows.get(row - 1).get(column - 1);
		}
	}
}
