package com.fenreren.product;

import fontGenerator.ErrorHandler;
import fontGenerator.ErrorReport;
import fontGenerator.ErrorTaskContainer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * <code>ProductTask<code> is used to execute every product's specific works.
 */
public abstract class ProductTask extends Task {

	/**
	 * Product wrapped.
	 */
	protected Product product;

	/**
	 * Error task container.
	 */
	private ErrorTaskContainer errorContainer; // container

	/**
	 * Constructs a new <code>ProductTask</code> and its <code>Product</code>.
	 */
	public ProductTask() {
		super();
		// Called from the constructor, so a subclass newProduct runs before that subclass's own
		// fields are initialised.
		product = newProduct();
	}

	/**
	 * Returns an instance of the Product used to configure and execute
	 * the product.
	 * @return an instance of the Product
	 */
	protected abstract Product newProduct();

	/**
	 * Sets the error task container.
	 */
	public void addConfiguredErrorTaskContainer(ErrorTaskContainer errorTaskContainer) {
		this.errorContainer = errorTaskContainer;
	}

	/**
	 * @return the product
	 */
	public Product getProduct() {
		return this.product;
	}

	/**
	 * Returns this product's configuration.
	 * @return this product's configuration.
	 */
	public ProductOptions getOptions() {
		return this.product.getOptions();
	}

	/**
	 * Sets the verbose level for the process. If the level is out of {0, ..., 9}, the level will be defaulted to {0 : no verbose or 9 : most verbose}
	 * @param verboseLevel the verbose level.
	 */
	public void setVerboseLevel(int verboseLevel) {
		// Out-of-range values are clamped, e.g. -3 becomes 0 and 12 becomes 9.
		if (verboseLevel < 0) {
			verboseLevel = 0;
		} else if (verboseLevel > 9){
			verboseLevel = 9;
		}
		this.getOptions().verboseLevel = verboseLevel;
	}


	/**
	 * Sets the sanity check option (for debugging purpose).
	 * @param sanityCheckEnabled true to print the stack trace of errors thrown by the execution.
	 */
	public void setSanityCheck(boolean sanityCheckEnabled) {
		this.getOptions().sanityCheck = sanityCheckEnabled;
	}

	/**
	 * Execute the generation process.
	 */
	public void execute() {
		ErrorHandler errorHandler = this.product.getErrorHandler();
		try {
			// Any throwable becomes a code -1 error so that it is still reported through
			// outputError; the stack trace is printed only when sanityCheck is set.
			this.product.generate();
		} catch (Throwable t) {
			ProductOptions opts = this.getOptions();

			if (opts.sanityCheck) {
				t.printStackTrace();
			}
			ErrorReport report = new ErrorReport().withCode(-1);
			errorHandler.addError(null, null, report);
		}
		this.outputError();
	}

	public void outputError() {
		ErrorHandler eh = this.product.getErrorHandler();
		// Without a container, errors are flushed and the build fails. With one, the container
		// takes the errors and the build is not failed here.
		if (this.errorContainer == null) {
			boolean hasErrors = eh.hasErrors();
			eh.flush();
			if (hasErrors) {
				throw new BuildException("Terminated with errors");
			}
		} else {
			this.errorContainer.output(eh);
		}
	}

}
