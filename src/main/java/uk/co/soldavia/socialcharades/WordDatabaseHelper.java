/*
 * Holds the charade phrases in a local SQLite database and hands them out at random without
 * repeats until every matching phrase has been used. The constructor opens the database at once,
 * which makes Android's helper run onCreate or onUpgrade; both fill the Words table from asset
 * text files through loadWords and seed the single Iteration row in Keys. randomWord then draws
 * from Words by category and age, stamping each drawn word with the next iteration number so it
 * drops out of later draws. When none remain, incrementIteration raises the counter, which brings
 * every word back.
 */
package uk.co.soldavia.socialcharades;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class WordDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	private SQLiteDatabase database;

	public WordDatabaseHelper(Context context) {
		// Schema version 2: an existing database with an older version goes through onUpgrade when
		// it is opened.
		super(context, context.getDatabasePath("Words").getAbsolutePath(),null, 2);
		// Must be set before the next line, because opening the database can run onCreate or
		// onUpgrade, which read context.
		this.context=context;
		database = getWritableDatabase();
	}
	
	/**
	 * Reads an asset file line by line, skipping lines that start with //, and inserts each line
	 * of exactly three comma-separated fields as word, category and age.
	 */
	private void loadWords(SQLiteDatabase db, String filename) {
        Reader reader;
        
        try {
            InputStream open = context.getResources().getAssets().open(filename);
            
            reader = new InputStreamReader(open);
            final BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while (null != (line = bufferedReader.readLine())) {
                try {
                    
                	// Lines starting with // are comments
                	if (!line.trim().startsWith("//")) {

                		// A phrase containing a comma splits into more than three fields and is
                		// skipped.
                		String[] words = line.split(",");
                		if (words.length==3) {
                			if (words[0].trim().isEmpty()) continue;
                			// New words start at iteration 0, so they are drawable in the first
                			// iteration.
                			String sql = "Insert Into Words Values (@0, @1, @2, 0)";
                			// A word already present breaks the primary key; the exception is
                			// swallowed below and only that line is lost.
                			db.execSQL(sql,new String[]{words[0].trim(),words[1].trim(),words[2].trim() });
                		}
                		
                	}
                    
                } catch (Exception ex) {
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
                
    }
	
	/**
	 * Picks one unused word of the category; age 3 ignores the age column, while any other age
	 * must match exactly.
	 */
	public String randomWord(Category category, int age) {

		Cursor cursor;
		
		Log.i("WORD","Category: "+category.toString() + "Age: "+age);

		if (age==3) {
			cursor = database.rawQuery("SELECT * FROM Words "+
		                " WHERE iteration <= (SELECT value FROM Keys WHERE Key = 'Iteration')" +
						" AND Category = @0  " +
						" ORDER BY RANDOM() LIMIT 1",new String[] {category.getCode()});
			
		} else {
			cursor = database.rawQuery("SELECT * FROM Words "+
		                " WHERE iteration <= (SELECT value FROM Keys WHERE Key = 'Iteration')" +
						" AND Category = @0 "+
						" AND Age = @1 "+
						" ORDER BY RANDOM() LIMIT 1",new String[] {category.getCode(), ""+age});
		}
		
		
		String word;
		
		// No row means every matching word already has an iteration above the current counter.
		if (cursor.moveToFirst()) {
			
			
			word = cursor.getString(cursor.getColumnIndex("word"));
         
            
	    	// Stamps the word with counter plus one; with the counter at 0 the word gets 1 and
	    	// fails "iteration <= 0" until the counter reaches 1.
	    	database.execSQL("UPDATE Words SET Iteration = (SELECT value FROM Keys WHERE Key = 'Iteration') + 1 WHERE word = @0", new String[] {word});
	        
		} else {
			// Every word of this selection was used: start a new iteration and try again
        	incrementIteration();
			// After the increment, every word stamped in the last iteration qualifies again, so
			// the retry can succeed.
			word = randomWord(category,age);
		}
		// Runs after the recursive call returns, closing this call's empty cursor.
		cursor.close();

		
		return word;
	}
	
	/**
	 * Raising the counter returns all words drawn so far to the pool.
	 */
	public void incrementIteration() {
		database.execSQL("UPDATE Keys SET Value = Value + 1 WHERE Key = 'Iteration'");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keys holds one row, Iteration, which acts as the shared draw counter.
		db.execSQL("CREATE TABLE `Keys` ( Key TEXT NOT NULL, Value TEXT NOT NULL, PRIMARY KEY(Key) )");
		db.execSQL("INSERT INTO Keys Values ('Iteration', 0)");
		db.execSQL("CREATE TABLE `Words` ( word TEXT NOT NULL, category INTEGER NOT NULL DEFAULT '0',  age INTEGER NOT NULL DEFAULT '0', iteration INTEGER NOT NULL DEFAULT '0' , PRIMARY KEY(word) )");

		// Paid words load first, so a word present in both files keeps its paid category and age;
		// the free copy is rejected as a duplicate.
		if (context.getResources().getInteger(R.integer.isProVersion) == 1) {
			loadWords(db, "words/paid.txt");
		}
		loadWords(db, "words/free.txt");
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are deleted, not tables dropped, so the schema stays and all draw history is reset.
		db.execSQL("DELETE FROM Words");
		db.execSQL("DELETE FROM Keys");
		db.execSQL("INSERT INTO Keys Values ('Iteration', 0)");

		if (context.getResources().getInteger(R.integer.isProVersion) == 1) {
			loadWords(db, "words/paid.txt");
		}
		loadWords(db, "words/free.txt");

	}
	
}
