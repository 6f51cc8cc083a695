// Script of every page of layout.main (loaded last, after jQuery and Bootstrap).
// utils.postLink posts through its own onclick; utils.confirmLink is handled here.
$(document).on('click', 'a[data-confirm]', function (e) {
  e.preventDefault();
  var $link = $(this), $modal = $('#commonModal');
  function send() {
    $('<form/>').hide().attr({method: $link.data('method'), action: $link.data('href')}).appendTo('body').submit();
  }
  if (!$.fn.modal || !$modal.length) {
    if (window.confirm($link.data('confirm'))) send();
    return;
  }
  $modal.find('#commonModalLabel').text('Please confirm');
  $modal.find('.modal-body p').text($link.data('confirm'));
  $modal.find('.btn-submit').text('OK').addClass('btn-primary').off('click').on('click', send);
  $modal.modal('show');
});

$(function () {
  if ($.fn.tooltip) $('[rel=tooltip]').tooltip();
});
