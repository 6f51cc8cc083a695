package com.avaje.ebeaninternal.api;

import com.avaje.ebean.Expression;
import com.avaje.ebean.event.BeanQueryRequest;
import com.avaje.ebeaninternal.server.deploy.BeanDescriptor;

/**
 * Internal extension of Expression.
 */
public interface SpiExpression extends Expression {

  
  /**
   * Apply predicates/expressions that contain many properties.
   */
  void containsMany(BeanDescriptor<?> desc, ManyWhereJoins manyWhereJoin);

  /**
   * Add to the autofetch query hash.
   */
  void queryAutoFetchHash(HashQueryPlanBuilder builder);

  /**
   * Add to the query plan hash generation.
   */
  void queryPlanHash(BeanQueryRequest<?> request, HashQueryPlanBuilder builder);
  
  /**
   * Return the hash of bind values contributed by this expression.
   */
  int queryBindHash();
  
  /**
   * Add the expression SQL to the SpiExpressionRequest.
   */
  void addSql(SpiExpressionRequest request);
  
  /**
   * Add the expression bind values to the SpiExpressionRequest.
   */
  void addBindValues(SpiExpressionRequest request);

}
