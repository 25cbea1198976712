/*
 * Splits a query expression into a filter the server can run and a leftover expression for the
 * client. splitExpression copies the input and walks the copy recursively with createBinder,
 * keeping a stack that holds the path from the root to the current node. AND, OR and NOT nodes
 * combine their children's filters and ask the shared FilterSplitter which part is supported;
 * other operators and functions are translated by Expression2FilterAdapter. If the root yields no
 * binder, the best-scoring candidate gathered under a chain of ANDs is used instead. prune then
 * cuts the covered subtree out of the copy. The FilterSplitter's getSupportedFilter and
 * getClientFilter are read right after each splitFilter call, and prune reads whatever the most
 * recent split left there.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.AbstractFunction;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.operator.AbstractOperatorExpression;
import com.zalberio.midev.language.misql.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionSplitter {

	/**
	 * Both capacities only size the lists at creation; the lists grow past them when needed.
	 */
	private static final int DEFAULT_EXPRESSION_STACK_CAPACITY = 10;
	private static final int DEFAULT_BINDER_LIST_CAPACITY = 10;

	/*
	 * Removes sub-trees from the expression tree that have a corresponding filter which
	 * has been run on the server.
	 */
	private IExpression prune(Expression2FilterBinder binder) {
		// A null result becomes the client expression, which means nothing is left to evaluate on
		// the client.
		if ( binder == null || binder.getStack() == null || binder.getStack().isEmpty() ) {
			return null;
		}

		// A binder that is not prunable leaves the whole tree for the client, so the root is
		// returned at the end unchanged.
		if ( binder.isPrunable() ) {

			List<IExpression> stack = binder.getStack();
			// The stack holds the path from the root to the covered node, and the parent is
			// treated as binary. For example, with stack [AND(a,b), b], parentChild is 1 and the
			// kept sibling is a.
			if (stack.size() > 1) {
                IExpression prunableExpr = stack.get(stack.size()-1);
                IExpression parentExpr = stack.get(stack.size()-2);

                // Find index of this expression inside its parent.
                int parentChild = 0;
                // The search uses identity (==), so an equal but distinct child is not taken for
                // the covered one; if nothing matches, parentChild stays 0.
                for (int i = 0; i < parentExpr.getChildren().size(); i++) {
                    if (parentExpr.getChildren().get(i) == prunableExpr) {
                        parentChild = i;
                        break;
                    }
                }

                // Other child of parent (the one we preserve)
                IExpression prunableSiblingExpr = parentExpr.getChildren().get(1 - parentChild);

                // The parent is the root, so the sibling becomes the new root: [AND(a,b), b] gives
                // a.
                if (stack.size() == 2) {
                    // parent is last stack component, return last stack component along with corresponding filter (which can be different...)
                    return prunableSiblingExpr;
                }

                // prune expr tree
                IExpression grandParentExpr = stack.get(stack.size()-3);
                // Example: stack [AND(x, AND(a,b)), AND(a,b), b] finds the inner AND at index 1
                // and replaces it with a, giving AND(x, a); the root is then returned below.
                int grandParentChild = 0;
                for ( int i = 0; i < grandParentExpr.getChildren().size(); i++ ) {
                    if ( grandParentExpr.getChildren().get(i) == parentExpr ) {
                        grandParentChild = i;
                        break;
                    }
                }
                // This changes the tree in place, which is why splitExpression works on a copy.
                grandParentExpr.getChildren().set( grandParentChild, prunableSiblingExpr );
            } else if ( stack.size() == 1 ) {
                // stack contains only last element in stack, we can evaluate it at the client
                // only if there is an unsupported filter.
                IExpression clientExpression = null;
                // The whole expression is covered, so the root is kept for the client only when
                // the last split left an unsupported client filter.
                if ( m_filterSplitter.getClientFilter() != null ) {
                    clientExpression = binder.getStack().get(0);
                }
                return clientExpression;
            }
		}
		return binder.getStack().get(0);
	}

	/*
	 * Simple greedy algorithm.
	 */
	private static Expression2FilterBinder getBestBinder(List<Expression2FilterBinder> list) {
		// Ties keep the earlier binder, and an empty list returns null.
		Expression2FilterBinder bestBinderSoFar = null;
		int bestScoreSoFar = 0;
		for (int i = 0; i < list.size(); i++) {
			Expression2FilterBinder binder = list.get(i);
			int score = binder.score();
			// The null check makes the first binder win even when its score is zero or negative.
			if ( score > bestScoreSoFar || bestBinderSoFar == null ) {
				bestBinderSoFar = binder;
				bestScoreSoFar = score;
			}
		}
		return bestBinderSoFar;
	}

	/*
	 * Returns true if the given expression stack represents an ordered sequence
	 * of logical and-ed expressions.
	 */
	private static boolean isAndLine(List<IExpression> stack) {
		// Every node except the last must be an AND operator; a one-element stack gives n = 0 and
		// returns true.
		boolean isAndLine = true;
		boolean isThisAndLine = true;
		AbstractOperatorExpression operatorExpression = null;
		Operator operator = null;
		int n = stack.size() - 1;	// ignore the leaf.
		// The comma expression copies the result of each step into isAndLine, so the loop stops at
		// the first node that is not an AND.
		for ( int i = 0; isAndLine && i < n; i++, isAndLine = isThisAndLine ) {
			IExpression next = stack.get(i);
			isThisAndLine = false;
			if ( next instanceof AbstractOperatorExpression ) {
				operatorExpression = (AbstractOperatorExpression)next;
				operator = (Operator)operatorExpression.getSignature().getFunction();
				if ( operator == Operator.AND ) {
					isThisAndLine = true;
				}
			}
		}
		return isAndLine;
	}

///////////////////////////////////////////////////////////////////////////////

	private FilterSplitter m_filterSplitter;
	/**
	 * Holds the results of the last splitExpression call; the server filter stays null when
	 * nothing could be pushed down.
	 */
	private IExpression m_clientExpression;
	private IFilter m_serverFilter;

///////////////////////////////////////////////////////////////////////////////

	public ExpressionSplitter( FilterSplitter filterSplitter ) {
		m_filterSplitter = filterSplitter;
		m_clientExpression = null;
		m_serverFilter = null;
	}

	public IExpression getClientExpression() { return m_clientExpression; }
	private void setClientExpression( IExpression value ) { m_clientExpression = value; }

	public IFilter getServerFilter() { return m_serverFilter; }
	private void setServerFilter( IFilter value ) { m_serverFilter = value; }

///////////////////////////////////////////////////////////////////////////////

	public void splitExpression( IExpression expression ) {

		// Working on a copy keeps prune's in-place edits away from the caller's tree.
		IExpression clone = ExpressionFactory.createCopy(expression);

		// Resetting both results first means that, when no binder is found, the client gets the
		// whole copy and the server filter is null.
		setClientExpression(clone);
		setServerFilter(null);

		List<IExpression> stack = new ArrayList<IExpression>(DEFAULT_EXPRESSION_STACK_CAPACITY);
		stack.add(clone);

		List<Expression2FilterBinder> binders = new ArrayList<Expression2FilterBinder>(DEFAULT_BINDER_LIST_CAPACITY);
		// A non-null result covers the root; otherwise the candidates that createBinder collected
		// in binders are scored.
		Expression2FilterBinder binder = createBinder(stack, binders);
		if ( binder == null ) {
			binder = getBestBinder(binders);
		}

		if ( binder != null ) {
			// prune runs before the server filter is read, and it relies on the FilterSplitter
			// state left by the last splitFilter call.
			setClientExpression(prune(binder));
			setServerFilter(binder.getFilter());
		}
	}

	private Expression2FilterBinder createBinder( List<IExpression> stack, List<Expression2FilterBinder> binders ) {
		// The node under consideration is always the top of the stack; each child is pushed before
		// recursing and popped afterwards, so the caller sees the stack unchanged.
		IExpression node = stack.get(stack.size()-1);
		// Nodes that are not functions or operators, such as literals, cannot become filters on
		// their own.
		if ( !(node instanceof AbstractFunctionExpression) ) {
			return null;
		}

		Function function = null;
		Operator operator = null;
		AbstractFunctionExpression functionExpression = (AbstractFunctionExpression)node;
		AbstractFunction abstractFunction = functionExpression.getSignature().getFunction();
		if ( abstractFunction instanceof Function ) {
			function = (Function)abstractFunction;
		} else if ( abstractFunction instanceof Operator ) {
			operator = (Operator)abstractFunction;
		}

		if (operator == Operator.AND  || operator == Operator.OR || operator == Operator.NOT) {
			Expression2FilterBinder[] argBinders = new Expression2FilterBinder[node.getChildren().size()];
			boolean anyNull = false;
			boolean allExact = true;
			for ( int i = 0; i < node.getChildren().size(); i++ ) {
				IExpression argument = node.getChildren().get(i);
				stack.add(argument);
				argBinders[i] = createBinder(stack, binders);
				stack.remove(stack.size()-1);
				// A null child binder means the argument cannot be translated; a binder that is
				// not prunable means its filter does not fully match the argument.
				if ( argBinders[i] == null ) {
					anyNull = true;
				} else if ( !argBinders[i].isPrunable() ) {
					allExact = false;
				}
			}
			if ( operator == Operator.AND ) {
				if ( !anyNull ) {
					// Only the first two arguments are combined, so AND is treated as binary; the
					// result is equivalent only if both children are exact and the split leaves
					// nothing for the client.
					IFilter filter = LogicalFilter.andFilter( new IFilter[] { argBinders[0].getFilter(), argBinders[1].getFilter() } );
					m_filterSplitter.splitFilter(filter);
					if ( m_filterSplitter.getSupportedFilter() != null ) {
						boolean equivalent = allExact && m_filterSplitter.getClientFilter() == null;
						return new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), equivalent);
					}
				}
				// When the AND cannot be translated but every node from the root down is an AND,
				// each translatable child still narrows the whole result, so it is kept as a
				// candidate for getBestBinder.
				if ( isAndLine(stack) ) {
					for ( int i = 0; i < argBinders.length; i++ ) {
						if ( argBinders[i] != null ) {
							binders.add(argBinders[i]);
						}
					}
				}
			} else if ( operator == Operator.OR ) {
				if ( !anyNull ) {
					IFilter f1 = argBinders[0].getFilter();
					IFilter f2 = argBinders[1].getFilter();
					IFilter filter;
					// Two key filters merge into one key list instead of an OR. For example, keys
					// [1,2] and [3] become [1,2,3]; duplicates are kept.
					if ( f1 instanceof KeyFilter && f2 instanceof KeyFilter ) {
						List<String> keyList = new ArrayList<String>();
						keyList.addAll(((KeyFilter)f1).getKeyList());
						keyList.addAll(((KeyFilter)f2).getKeyList());
						filter = new KeyFilter(keyList);
					} else {
						filter = LogicalFilter.orFilter( new IFilter[] { f1, f2 } );
					}
					// Unlike AND, an untranslatable OR adds no candidates, because one branch
					// alone does not bound the result.
					m_filterSplitter.splitFilter(filter);
					if ( m_filterSplitter.getSupportedFilter() != null ) {
						boolean equivalent = allExact && m_filterSplitter.getClientFilter() == null;
						return new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), equivalent);
					}
				}
			} else if ( operator == Operator.NOT ) {
				// Only a child filter that matches its argument exactly can be negated; negating a
				// looser filter would drop rows that should match.
				if ( !anyNull && allExact ) {
					IFilter filter = LogicalFilter.notFilter( argBinders[0].getFilter() );
					m_filterSplitter.splitFilter(filter);
					if ( m_filterSplitter.getSupportedFilter() != null ) {
						return new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), allExact);
					}
				}
			}
		} else if ( operator != null ) {
			// Operators other than AND, OR and NOT are translated against the same stack path.
			return Expression2FilterAdapter.createBinder(operator, m_filterSplitter, stack);
		} else if ( function != null ) {
			return Expression2FilterAdapter.createBinder(function, m_filterSplitter, stack);
		}
		// Also reached when a logical node cannot be combined, so that the parent treats this
		// argument as untranslatable.
		return null;
	}

}
