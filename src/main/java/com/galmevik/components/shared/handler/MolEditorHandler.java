/*
 * Turns browser mouse, key, context-menu and drag-and-drop events on the molecule editor panel
 * into calls on the molecule plugin that the panel supplies. Most handlers cancel the browser
 * default and stop propagation. Dropped files are queued in pendingFiles and read one at a time
 * through a single shared FileReader. When a read ends, the text is either parsed as a molfile
 * into the active canvas or, if judged binary, posted as an UploadFileBinaryEvent. The next queued
 * read starts only after the previous one ends. Without File API support the reader stays null,
 * and drops only refresh the active molecule.
 */
package com.galmevik.components.shared.handler;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.DragEnterEvent;
import com.google.gwt.event.dom.client.DragEnterHandler;
import com.google.gwt.event.dom.client.DragLeaveEvent;
import com.google.gwt.event.dom.client.DragLeaveHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.galmevik.components.client.PanelMolEditor;
import com.galmevik.components.client.moleditor.QHelpEvent;
import com.galmevik.components.client.moleditor.QKeyEvent;
import com.galmevik.components.client.moleditor.QMouseEvent;
import com.galmevik.components.client.moleditor.QWheelEvent;
import com.galmevik.components.client.moleditor.TMoleculePluginGui;
import com.galmevik.components.client.util.FileUtilDND;
import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.event.UploadFileBinaryEvent;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.vectomatic.dnd.DataTransferExt;
import org.vectomatic.file.Blob;
import org.vectomatic.file.ErrorCode;
import org.vectomatic.file.File;
import org.vectomatic.file.FileError;
import org.vectomatic.file.FileList;
import org.vectomatic.file.FileReader;
import org.vectomatic.file.events.ErrorEvent;
import org.vectomatic.file.events.ErrorHandler;
import org.vectomatic.file.events.LoadEndEvent;
import org.vectomatic.file.events.LoadEndHandler;

public class MolEditorHandler implements
		DoubleClickHandler, MouseDownHandler, MouseMoveHandler, MouseOverHandler, MouseOutHandler,
		MouseUpHandler, MouseWheelHandler, 
		KeyUpHandler, KeyDownHandler, ContextMenuHandler,
		DropHandler, DragEnterHandler, DragLeaveHandler,	DragOverHandler,
		Event.NativePreviewHandler {
	
	/**
	 * Fetched once from the panel in the constructor, so a later change of the panel's plugin is
	 * not seen here.
	 */
	private TMoleculePluginGui plugin;
	private PanelMolEditor panelMolEditor;
	private Logger logger = Logger.getLogger(MolEditorHandler.class.getName());
	/**
	 * Stays null when the browser lacks the File API; processFiles and handleError test for this.
	 */
	private FileReader reader = null;
	/**
	 * FIFO queue of dropped files not yet read; readNextFile takes from index 0.
	 */
	private List<File> pendingFiles = new ArrayList<File>();
	/**
	 * The file whose read is in progress, or null when idle; processFiles starts the read chain
	 * only when it is null.
	 */
	private File currentFile = null;


	public MolEditorHandler(PanelMolEditor panelMoleEditor) {
		this.plugin = panelMoleEditor.gettMoleculePlugin();
		this.panelMolEditor = panelMoleEditor;
		if (FileUtilDND.supportFileAPI()) {
			reader = new FileReader();
			reader.addLoadEndHandler(new LoadEndHandler() {
				@Override
				public void onLoadEnd(LoadEndEvent event) {
					try {
						// Only a read that ended without error is handled; failed reads are
						// reported by the error handler.
						if (reader.getError() == null) {
							String text = reader.getStringResult();
							// Empty text is neither parsed nor posted, because checkBinary of an
							// empty string returns false.
							if (text != null && !text.equals("") && !MolEditorHandler.checkBinary(text)) {
								QByteArray<QString> aMolContent = new QByteArray<QString>();
								aMolContent.append(new QString(text));
								TMolecule molecule = Utils_Molfile.read(aMolContent, false);
								// A parsed molecule with no atoms is discarded, leaving the canvas
								// unchanged.
								if(molecule.getAtoms().size() >0 )
									getPlugin().updateTMolecule(molecule, getPlugin().activeMolecule().canvas());	
							} else if (checkBinary(text)){
								getPanelMolEditor().getEventBus().fireEvent(new UploadFileBinaryEvent(text));
							}
						}
					} finally {
						// Runs even if parsing throws, so one bad file does not stall the rest of
						// the queue.
						readNextFile();
					}
				}
			});
			reader.addErrorHandler(new ErrorHandler() {
				@Override
				public void onError(ErrorEvent event) {
					if (currentFile != null) {
						handleError(currentFile);
					}
				}
			});
		}
	}
	
	/**
	 * Decides from the bytes of getBytes(): any byte below 0x09 means binary at once; otherwise
	 * content is binary only when strictly more than 95 percent of bytes are neither whitespace
	 * nor printable ASCII.
	 */
	public static boolean checkBinary(String content){
		byte[] data = content.getBytes();
	    int ascii = 0;
	    int other = 0;
	 
	    for(int i=0; i < data.length; i++) {
	        int b = data[i] & 0xFF;
	 
	        if( b < 0x09 ) return true;  // control characters
	 
	        if( b == 0x09 || b == 0x0A || b == 0x0C || b == 0x0D ) ascii++; // whitespace chars
	        else if( b >= 0x20  &&  b <= 0x7E ) ascii++; // printable chars
	        else other++;
	    }
	 
	    if( other == 0 ) return false;
	    // Integer division truncates. For 96 other bytes in 100, 9600/100 = 96 > 95, so the result
	    // is true. For 20 other bytes in 21, 2000/21 = 95, so the result is false.
	    return 100 * other / (ascii + other) > 95;  //95%
	}

	@Override
	public void onMouseMove(MouseMoveEvent event) {
		event.preventDefault();
		event.stopPropagation();
		this.plugin.eventMouseMove(new QMouseEvent(event));

	}

	@Override
	public void onMouseUp(MouseUpEvent event) {

		event.preventDefault();
		event.stopPropagation();
		// Only the left button's press and release reach the plugin; other buttons are cancelled
		// and dropped.
		if(event.getNativeButton() == NativeEvent.BUTTON_LEFT){
			this.plugin.eventMouseBtnRelease(new QMouseEvent(event));
		}
	}

	@Override
	public void onMouseDown(MouseDownEvent event) {

		event.preventDefault();
		event.stopPropagation();
		
		if(event.getNativeButton() == NativeEvent.BUTTON_LEFT){
			this.plugin.eventMouseBtnPress(new QMouseEvent(event));
		}
	}

	@Override
	public void onMouseWheel(MouseWheelEvent event) {
		event.preventDefault();
		event.stopPropagation();
		this.plugin.eventWheel(new QWheelEvent(event));

	}

	@Override
	public void onKeyUp(KeyUpEvent event) {
		event.preventDefault();
		event.stopPropagation();

		NativeEvent ne = event.getNativeEvent();
		// Key releases while Ctrl is held are not forwarded, matching onKeyDown, which handles
		// Ctrl combinations itself.
		if(!ne.getCtrlKey()){
			plugin.eventKeyRelease(new QKeyEvent(event));
		}


	}

		@Override
		public void onKeyDown(KeyDownEvent event) {
			event.preventDefault();
			event.stopPropagation();

			NativeEvent ne = event.getNativeEvent();

			// With Ctrl, key code 90 undoes and 89 redoes, and any other Ctrl combination is
			// swallowed. Without Ctrl, the key goes to eventShortcutOverride.
			if(ne.getCtrlKey() && ne.getKeyCode() == 90) {
				//undo
				this.plugin.undo();
			} else if(ne.getCtrlKey() && ne.getKeyCode() == 89) {
				//redo
				this.plugin.redo();
			}
			else if(!ne.getCtrlKey()){
				plugin.eventShortcutOverride(new QKeyEvent(event));
			}

		}


	@Override
	public void onDoubleClick(DoubleClickEvent event) {

		event.preventDefault();
		event.stopPropagation();
		this.plugin.eventMouseDoubleClick(new QMouseEvent(event));
	}

	@Override
	public void onContextMenu(ContextMenuEvent event) {
		// The browser's context menu is suppressed, and the event reaches the plugin as a
		// help/tooltip event instead.
		event.preventDefault();
		event.stopPropagation();
		this.plugin.eventToolTip(new QHelpEvent(event));
	}

	@Override
	public void onPreviewNativeEvent(Event.NativePreviewEvent event) {
		// Each previewed native event gives the canvas painter keyboard focus.
		this.plugin.getfFramework()
		.canvasView().canvas().getPainter().setFocus(true);
	}

	@Override
	public void onMouseOver(MouseOverEvent event) {
		this.plugin.getfFramework()
			.canvasView().canvas().getPainter().setFocus(true);

	}

	@Override
	public void onMouseOut(MouseOutEvent event) {
		// Guards against a painter that does not exist yet; otherwise the framework is refreshed,
		// focus is dropped, and the active molecule is redrawn.
		if(plugin.getfFramework().canvasView().canvas().getPainter() != null) {
			this.plugin.getfFramework().update();
			this.plugin.getfFramework()
				.canvasView().canvas().getPainter().setFocus(false);
			this.plugin.activeMolecule().invalidate();
			this.plugin.activeMolecule().update();
		}
	}

	private void processFiles(FileList files) {
		if(reader != null ) {
				// All files share the one reader and its handlers, so they are read one after another.
				for (File file : files) {
					pendingFiles.add(file);
				}
				if (currentFile == null) {
					readNextFile();
				}
				
		}
	}

	private void readNextFile() {
		// Cleared first so a finished read no longer counts as in progress. If the queue is empty,
		// the handler stays idle with currentFile null.
		currentFile = null;
		// Loops past files whose read fails to start, so a bad file is reported and skipped
		// instead of ending the chain.
		while (currentFile == null && !pendingFiles.isEmpty()) {
			File file = pendingFiles.remove(0);
			try {
				Blob blob = file.<Blob>cast();
				reader.readAsText(blob);
				// Set only after readAsText returns, so a file whose read failed to start is never
				// marked current.
				currentFile = file;
			} catch (Throwable t) {
				// Only errors thrown while starting a read alert here; failures during the
				// read alert in the error handler.
				handleError(file);
			}
		}
	}

	private void handleError(File file) {
		if (reader != null) {
			FileError error = reader.getError();
			// Stays empty when the reader has no error or no code, and the alert then shows only
			// the file name.
			String errorDesc = "";
			if (error != null) {
				ErrorCode errorCode = error.getCode();
				if (errorCode != null) {
					errorDesc = ": " + errorCode.name();
				}
			}
		Window.alert("File loading error for file: " + file.getName() + "\n"
				+ errorDesc);
		}
		
	}

	@Override
	public void onDrop(DropEvent event) {
		getPanelMolEditor().getLoadingPanel().setVisible(true);
		DataTransferExt transfer = event.getDataTransfer().<DataTransferExt>cast();
		// Reading is asynchronous, so the molecule refresh and the hidden loading panel that
		// follow happen before the files are parsed.
		processFiles(transfer.getFiles());
		plugin.activeMolecule().invalidate();
		plugin.activeMolecule().update();
		getPanelMolEditor().getLoadingPanel().setVisible(false);
		// Cancelling the drop keeps the browser from opening the file itself.
		event.preventDefault();
		event.stopPropagation();
	}

	@Override
	public void onDragEnter(DragEnterEvent event) {
		// The drag handlers cancel the default so that the browser allows a drop on the panel.
		event.preventDefault();
		event.stopPropagation();
	}

	@Override
	public void onDragLeave(DragLeaveEvent event) {
		event.preventDefault();
		event.stopPropagation();
	}

	@Override
	public void onDragOver(DragOverEvent event) {
		event.preventDefault();
		event.stopPropagation();
	}

	public TMoleculePluginGui getPlugin() {
		return plugin;
	}
	
	public PanelMolEditor getPanelMolEditor() {
		return panelMolEditor;
	}

	
}
