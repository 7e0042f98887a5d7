// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.protocol.interfaces.share.dataset;

// Named string columns over rows; column and row numbers start at 1.
public interface IDataset {
	void insertString(String name, String value);

	String getString(String name);

	int getRowCount();

	void locateLine(int row);

	int getColumnCount();

	String getColumnName(int column);

	char getColumnType(int column);

	void beforeFirst();

	boolean hasNext();

	void next();

	Object getValue(int column);
}
